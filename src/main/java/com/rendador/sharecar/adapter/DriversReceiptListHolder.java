/*
 * Binds one entry of a driver's receipt list into a row: trip time, seat count, route, distance,
 * fare and the sender's phone, plus a dial button and a two-state action button. The action
 * button's text and click depend on the entry's state. In state 1 it opens the ride detail screen.
 * In any other state it sends a boarding confirmation to the server, and on success it rebinds the
 * row in state 1. The request is authenticated with the fields of the token read from TokenUtil.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.driver.DriverRideDetailActivity;
import com.rendador.sharecar.bean.DriversReceiptList;
import com.rendador.sharecar.bean.DriversTakeOver;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.StringUtils;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class DriversReceiptListHolder extends BaseHolderRV<DriversReceiptList.DataBean> {

    private ImageView itemHomeImgTime;
    private TextView tvTime;
    private TextView tvDesc;
    private TextView tvDesc2;
    private TextView orderListGoArea;
    private Button btnJd;
    private TextView orderListToArea;
    private TextView twoPrice;
    private ImageView twoPhone;
    private TextView sendPhone;
    private Button btnDd;

    public DriversReceiptListHolder(Context context, ViewGroup parent, BaseAdapterRV<DriversReceiptList.DataBean> adapter, int
            layoutResId) {
        // Inflates h1_item_two whatever layoutResId the adapter passes, so onFindViews can rely on
        // that layout's ids.
        super(context, parent, adapter, R.layout.h1_item_two);
    }

    @Override
    public void onFindViews(View itemView) {
            // Runs before onRefreshView; an id missing from h1_item_two leaves its field null and
            // the first setText on it throws.
            itemHomeImgTime = itemView.findViewById(R.id.item_home_img_time);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvDesc2 = itemView.findViewById(R.id.tv_desc2);
            orderListGoArea = itemView.findViewById(R.id.orderList_go_area);
            orderListToArea = itemView.findViewById(R.id.orderList_to_area);
            btnJd = itemView.findViewById(R.id.btn_jd);
            twoPrice = itemView.findViewById(R.id.two_price);
            twoPhone = itemView.findViewById(R.id.two_phone);
            sendPhone = itemView.findViewById(R.id.send_phone);
            btnDd = itemView.findViewById(R.id.btn_dd);


    }

    @Override
    protected void onRefreshView(final DriversReceiptList.DataBean bean, int position) {

        // Listeners are replaced on every bind, so a click always acts on the bean of the latest
        // bind. Example: ride_number 3 shows 3人乘坐.
        tvDesc.setText(bean.getRide_number()+"人乘坐");
        tvTime.setText(bean.getGo_start());
        orderListGoArea.setText(bean.getGo_area());
        orderListToArea.setText(bean.getTo_area());
        // to_distance is shown as given, with no rounding or unit conversion, between the 距离
        // prefix and the km suffix.
        tvDesc2.setText("距离"+bean.getTo_distance()+"km");
        twoPrice.setText(bean.getMoney());

        btnJd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The label shows the phone after StringUtils.EncodPhone, while the dial button below
        // passes the unaltered number.
        sendPhone.setText("联系方式：" + StringUtils.EncodPhone(bean.getSend_phone()));

        twoPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(bean.getSend_phone());
            }
        });

        //已上车,已到达目的地
        if (bean.getState()==1) {
            // Only a state of exactly 1 takes this branch; every other value, including unknown
            // ones, gets the confirm-boarding button.
            btnDd.setText("已到达目的地");

            btnDd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetail();
                }
            });
        } else  {
            btnDd.setText("已上车");

            btnDd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmOnBoard();
                }
            });
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed.
     */
    private void call(String phone) {
        //用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
        // NEW_TASK lets startActivity succeed even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Here bean and position are fields inherited from BaseHolderRV, not onRefreshView's
     * parameters.
     */
    private void confirmOnBoard(){
        Token token = TokenUtil.getToken(context);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("token", token.token);
        // Concatenation with "" sends the creation time as its string form; every value in the
        // request map is a String.
        requestMap.put("token_createtime", token.token_createtime + "");
        requestMap.put("token_self", token.token_self);
        requestMap.put("login_token", token.loginToken);
        requestMap.put("ride_id",  bean.getRide_id()+"");

        RetrofitHelper.getIdeaServer()
                .confirmCustomerHasBeenOnTheBus(requestMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<DriversTakeOver>(context) {
                    @Override
                    public void success(DriversTakeOver driversTakeOver) {
                        // On 200 the row is bound again in state 1, so the button now opens the
                        // detail. Other codes show the server message.
                        if (driversTakeOver.getCode() == 200) {
                            btnDd.setText("已到达目的地");
                            // The state must be set before the rebind, because onRefreshView picks
                            // the button's branch from it.
                            bean.setState(1);
                            onRefreshView(bean, position);
                        } else {
                            Toast.makeText(context, driversTakeOver.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(int errorCode, Reader errorBody) {

                    }
                });
    }

    /**
     * Uses the same extra keys and types as HeaderViewHolder's batch shortcut: rideId as a String
     * and driverRideId as the bean returns it.
     */
    private void showDetail() {
        Intent intent = new Intent(context, DriverRideDetailActivity.class);
        intent.putExtra("rideId", bean.getRide_id() + "");
        intent.putExtra("driverRideId", bean.getDriver_ride_id());
        context.startActivity(intent);
    }
}

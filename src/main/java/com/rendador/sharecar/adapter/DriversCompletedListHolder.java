/*
 * Binds one completed ride to a row showing its route, start time, amount, contact phone and an
 * invoice button. When drawing a bill is still possible, the button sends a drawBill request for
 * that ride, and a 200 reply marks the bean as drawn and binds the row again so the button turns
 * off. Tapping the row opens the ride detail screen for the ride.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.DriversCompletedList;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.StringUtils;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class DriversCompletedListHolder extends BaseHolderRV<DriversCompletedList.DataBean> {

    private ImageView itemHomeImgTime;
    private TextView tvTime;
    private TextView tvDesc;
    private TextView tvDesc2;
    private ImageView itemHomeImgTime2;
    private TextView orderListGoArea;
    private ImageView itemHomeImgTime3;
    private TextView orderListToArea;
    private TextView twoPrice;
    private ImageView twoPhone;
    private TextView sendPhone;
    private Button btnFp;

    public DriversCompletedListHolder(Context context, ViewGroup parent, BaseAdapterRV<DriversCompletedList.DataBean> adapter, int layoutResId) {
        // The layoutResId argument is ignored, and h1_item_three is always inflated.
        super(context, parent, adapter, R.layout.h1_item_three);
    }

    @Override
    public void onFindViews(View itemView) {
        itemHomeImgTime = itemView.findViewById(R.id.item_home_img_time);
        tvTime = itemView.findViewById(R.id.tv_time);
        tvDesc = itemView.findViewById(R.id.tv_desc);
        tvDesc2 = itemView.findViewById(R.id.tv_desc2);
        itemHomeImgTime2 = itemView.findViewById(R.id.item_home_img_time2);
        orderListGoArea = itemView.findViewById(R.id.orderList_go_area);
        itemHomeImgTime3 = itemView.findViewById(R.id.item_home_img_time3);
        orderListToArea = itemView.findViewById(R.id.orderList_to_area);
        twoPrice = itemView.findViewById(R.id.two_price);
        twoPhone = itemView.findViewById(R.id.two_phone);
        sendPhone = itemView.findViewById(R.id.send_phone);
        btnFp = itemView.findViewById(R.id.btn_fp);
    }

    @Override
    protected void onRefreshView(final DriversCompletedList.DataBean bean, int position) {
        //出发位置
        orderListGoArea.setText(bean.getGo_area());
        //目的地
        orderListToArea.setText(bean.getTo_area());
        //出发时间
        tvTime.setText(bean.getGo_start());
        //支付金额
        twoPrice.setText(StringUtils.doubleToStringOne(bean.getMoney()));
        //发票（0 = 可开发票）
        // Enabled, not clickable, is what turns the button off: setting the click listener below
        // makes it clickable again.
        if (bean.getDraw_bill() == 0) {
            btnFp.setEnabled(true);
            btnFp.setText("开发票");
            btnFp.setBackgroundResource(R.mipmap.rounded_rectangle);
        } else {
            btnFp.setEnabled(false);
            btnFp.setText("已开发票");
            btnFp.setBackgroundColor(context.getResources().getColor(R.color.colorOrangeGray));
        }
        //联系方式
        sendPhone.setText("联系方式：" + StringUtils.EncodPhone(bean.getSend_phone()));

        // Each bind replaces the previous listener, so a recycled row always acts on the bean it
        // is showing now.
        btnFp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token fields go out as plain form entries next to the ride id, with the
                // numeric creation time turned into text.
                Token token = TokenUtil.getToken(context);
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put("token", token.token);
                requestMap.put("token_createtime", token.token_createtime + "");
                requestMap.put("token_self", token.token_self);
                requestMap.put("login_token", token.loginToken);
                requestMap.put("ride_id", bean.getRide_id()+"");
                RetrofitHelper.getIdeaServer().drawBill(requestMap)
                        .compose(MFNetworkScheduler.INSTANCE.compose())
                        .subscribe(new MFBaseReponse<BaseBean>(context) {
                            @Override
                            public void success(BaseBean baseBean) {
                                // Only a 200 reply marks the bill drawn and binds the row again,
                                // which relabels and turns off the button. Other codes show the
                                // server message and leave the button as it was.
                                if (baseBean.code == 200) {
                                    bean.setDraw_bill(1);
                                    // This binds the same bean again at its captured position,
                                    // which runs the branch above with draw_bill set to 1.
                                    onRefreshView(bean, position);
                                } else {
                                    Toast.makeText(context,baseBean.msg,Toast.LENGTH_SHORT).show();
                                }
                            }

                            // A transport failure shows nothing and leaves the row unchanged.
                            @Override
                            public void failure(int code, Reader error) {

                            }
                        });
            }
        });
    }

    @Override
    protected void onItemClick(View itemView, int position, DriversCompletedList.DataBean bean) {
        super.onItemClick(itemView, position, bean);

        Intent intent = new Intent();
        intent.setClass(context, DriverRideDetailActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the launch work when the holder's context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The driver ride id is fixed at "0". The ride id is sent as text, and isCompleted tells
        // the detail screen the ride is finished.
        intent.putExtra("driverRideId", "0");
        intent.putExtra("rideId", bean.getRide_id()+"");
        intent.putExtra("isCompleted", true);
        context.startActivity(intent);
    }
}

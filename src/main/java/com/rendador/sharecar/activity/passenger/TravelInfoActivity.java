/*
 * Screen for inviting a chosen driver onto a ride, drawn over a Baidu map. Its data comes from
 * shared static state: StaticData.driverOrder holds the driver, and StaticData.orderData holds the
 * trip's time, addresses and ride id. The screen finishes at once if driverOrder is null. A wheel
 * picks 1 to 3 passengers into count; confirming checks that total against the driver's seats,
 * then sends ride_id and the driver's phone to rideJoinAdd. A reply with code 200 is passed on
 * through StaticData.mInviteDriverBean, and InviteOrderActivity is opened.
 */
package com.rendador.sharecar.activity.passenger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.bumptech.glide.Glide;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.BasesMapViewActivity;
import com.rendador.sharecar.bean.CustomerSearchWorkDriversListBean;
import com.rendador.sharecar.bean.InviteDriverBean;
import com.rendador.sharecar.bean.OrderData;
import com.rendador.sharecar.constants.StaticData;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.DisplayUtil;
import com.rendador.sharecar.utils.StringUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 邀约司机界面
 */
public class TravelInfoActivity extends BasesMapViewActivity {
    public static final String RIDER_ID = "RIDER_ID";
    public static final String DRIVER_PHONE = "DRIVER_PHONE";
    private ImageView ivBack;
    private TextView tvTime;
    private TextView tvStart;
    private TextView tvCancel;
    private TextView tvEnd;
    private TextView tvResidue;
    private WheelView mWheelView;
    private CircleImageView ivHead;
    private TextView tvPhone;
    private TextView tvCarNo;
    private Button btnSure;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private InviteDriverBean mInviteDriverBean;
    /**
     * Passengers chosen on the wheel, 1 to 3; only the wheel's selection listener sets it, and it
     * is 0 until that listener fires.
     */
    private int count = 0;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_travel_info;
    }

    @Override
    public void initView() {
        mMapView = findViewById(R.id.mv_home);
        mBaiduMap = mMapView.getMap();
        mWheelView = findViewById(R.id.wheelview);
        ivBack = findViewById(R.id.iv_back);
        tvCancel = findViewById(R.id.tv_cancel);
        tvTime = findViewById(R.id.tv_time);
        tvStart = findViewById(R.id.tv_start);
        tvEnd = findViewById(R.id.tv_end);
        tvResidue = findViewById(R.id.tv_residue);
        ivHead = findViewById(R.id.iv_head);
        tvPhone = findViewById(R.id.tv_phone);
        tvCarNo = findViewById(R.id.tv_car_no);
        btnSure = findViewById(R.id.btn_sure);

        ivBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);

        // Both calls use the views found above, so they must come after the lookups.
        initWheelView();
        initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sure:
                //所选人数加上司机已载人数不能超过4人
                if (count + (4 - StaticData.driverOrder.count_ride) > 4) {
                    ToastUtil.showToast(TravelInfoActivity.this, "总人数不能超过4人");
                } else {
                    rideJoinAdd();
                }
                break;

            case R.id.iv_back:
                finish();
                break;

            // The view named cancel opens the rules page rather than cancelling anything.
            case R.id.tv_cancel:
                startActivity(new Intent(TravelInfoActivity.this, ShareRuleActivity.class));
                break;
        }
    }

    private void initData() {

        // A null driverOrder leaves nothing to show, so the screen closes after a toast.
        if (StaticData.driverOrder!=null){
            refreshView(StaticData.driverOrder);
        }else{
            ToastUtil.showToast(TravelInfoActivity.this,"数据出错，请重新发送");
            finish();
        }

    }

    /**
     * Sends the join request; the dialog is shown first, so the null check below has to dismiss it
     * before returning.
     */
    private void rideJoinAdd() {
        final ProgressDialog mProgressDialog = ProgressDialog.show(this, "", "获取数据中……");
        mProgressDialog.setCancelable(false);

        // Both static values are checked again because they are shared state and the request reads
        // from each.
        if (StaticData.orderData==null || StaticData.driverOrder==null){
            mProgressDialog.dismiss();
            ToastUtil.showToast(TravelInfoActivity.this,"数据出错，请重新发送");
            return;
        }

        try {
            JsonParameter mJsonParameter = new JsonParameter();
            mJsonParameter.putToken(TokenUtil.getToken(TravelInfoActivity.this));
            mJsonParameter.put("ride_id", StaticData.orderData.rideID);
            // user_phone here is the driver's phone, taken from driverOrder.
            mJsonParameter.put("user_phone", StaticData.driverOrder.user_phone);
            RetrofitHelper.getIdeaServer().rideJoinAdd(mJsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.<InviteDriverBean>compose())
                    .subscribe(new MFBaseReponse<InviteDriverBean>(this) {
                        @Override
                        public void success(InviteDriverBean inviteDriverBean) {
                            mProgressDialog.dismiss();
                            // The field is set on every successful reply, whatever its code.
                            mInviteDriverBean = inviteDriverBean;
                            if (inviteDriverBean.code==200){

                                // InviteOrderActivity opens only on code 200, and this screen then
                                // finishes; other codes show the server message and keep the
                                // screen open for another try.
                                StaticData.mInviteDriverBean = inviteDriverBean;
                                startActivity(new Intent(TravelInfoActivity.this, InviteOrderActivity.class));
                                finish();

                            }else{
                                ToastUtil.showToast(TravelInfoActivity.this, inviteDriverBean.msg);
                            }


                        }

                        @Override
                        public void failure(int code, Reader errorBodyReader) {
                            // Only the dialog is closed on failure.
                            mProgressDialog.dismiss();

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the view from StaticData.orderData and the driver bean. count_ride is the driver's
     * free seats, so count_ride 3 shows "剩余3个座位".
     */
    private void refreshView(CustomerSearchWorkDriversListBean.DataBean bean) {

        OrderData mOrderData = StaticData.orderData;
        tvTime.setText(mOrderData.data);//订单时间
        // The start and end lines each join the place's name and address with no separator.
        tvStart.setText(mOrderData.startAddress.name + mOrderData.startAddress.address);
        tvEnd.setText(mOrderData.endAddress.name + mOrderData.endAddress.address);
        tvResidue.setText("剩余" + bean.count_ride + "个座位");
        tvPhone.setText(StringUtils.EncodPhone(bean.user_phone));
        // The wheel starts at peopleNumber - 1, so a trip for 2 people selects "2人" at index 1;
        // this does not change count.
        mWheelView.setInitPosition(mOrderData.peopleNumber - 1);
        Glide.with(this).load(bean.user_headpic).into(ivHead);

    }

    /**
     * Sets up a non-cyclic wheel with rows 30 dp high, converted to pixels for the current screen.
     */
    private void initWheelView() {
        mWheelView.setCyclic(false);
        mWheelView.setItemHeight(DisplayUtil.dp2px(TravelInfoActivity.this, 30.0F));
        final WheelAdapter adapter = new WheelAdapter() {
            // Index i stands for i + 1 passengers, matching the listener below.
            String[] data = {"1人", "2人", "3人"};


            @Override
            public int getItemsCount() {
                return data.length;
            }

            @Override
            public Object getItem(int index) {
                return data[index];
            }

            @Override
            public int indexOf(Object o) {
                return 0;
            }
        };
        mWheelView.setAdapter(adapter);


        mWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Maps the index to a passenger count, so index 2 gives 3.
                count = index + 1;

            }
        });


    }

    /**
     * Returns the map view found in initView.
     */
    @Override
    public MapView getBaiduMap() {
        return mMapView;
    }

}

/*
 * Shows a passenger's invited ride and follows it through push events delivered over EventBus. On
 * creation the views are filled from the invited-driver data held in StaticData. Each push with
 * code 304, 302 or 301 then records lastPushCode, relabels the main button and reloads the ride
 * detail through getOrder, whose setOrder refills the views using the driver's photo and phone
 * from the stored push. A 304 push with no ride id first loads the passenger's order list with
 * getData and takes the ride id of its first entry. The isInit flag is set when either load ends
 * and holds back the driver-accepted popup until then, while a 301 push arriving when the screen
 * is resumed opens a rating popup that leads to the ride detail screen.
 */
package com.rendador.sharecar.activity.passenger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.InviteDriverBean;
import com.rendador.sharecar.bean.JPushReceive;
import com.rendador.sharecar.bean.OrderBean;
import com.rendador.sharecar.bean.PassengerOrderListBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.constants.StaticData;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.StringUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class InviteOrderActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTravelTime;
    private TextView tvTravelStart;
    private TextView tvTravelEnd;
    private TextView tvTravelResidue;
    private CircleImageView tvTravelPic;
    private TextView tvTravelPhone;
    private TextView tvTravelLocation;
    private TextView phone;
    private Button btnGogogogo;
    /**
     * Held so that getOrder can tell a load is still running and skip starting a second one.
     */
    private ProgressDialog mProgressDialog;
    //订单信息
    private PassengerOrderListBean mPassengerOrderListBean;
    //推送信息
    private JPushReceive mJPushReceive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_order);
        SBUtils.setImmersion(getWindow());
        // Registered here and unregistered in onDestroy, so pushes reach enevtMessage for the
        // whole life of the screen, paused time included.
        EventBus.getDefault().register(this);
        initView();
        // initView must run first, because initData writes into the views that it looks up.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isAlive is static and tracks only the resumed state; enevtMessage relabels the button
        // and builds the rating popup for a 301 just while it is true, so a 301 arriving while
        // paused does neither.
        isAlive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAlive = false;
    }

    /**
     * Last ride detail returned by getOrder, stored whatever its reply code.
     */
    private OrderBean mOrderBean;
    /**
     * Set from StaticData in initData; the phone button falls back to it while no push has been
     * stored.
     */
    private InviteDriverBean mInviteDriverBean;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gogogogo:

                // lastPushCode is 0 while no push has arrived. Other codes show no toast.
                switch (lastPushCode) {
                    case 0:
                        ToastUtil.showToast(this, "正在等待司机接单……");
                        break;
                    case 304:
                        ToastUtil.showToast(this, "司机正在加急赶来，请耐心等待");
                        break;
                    case 301:
                        ToastUtil.showToast(this, "欢迎使用，本次订单已结束");
                        break;
                    case 302:
                        ToastUtil.showToast(this, "正在前往目的地");
                        break;
                }

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.phone:
                // The push data is dialled when there is one, else the invited driver.
                if (mJPushReceive != null) {
                    call(mJPushReceive.data.user_phone);
                } else if (mInviteDriverBean != null) {
                    call(mInviteDriverBean.data.user_phone);
                }
                break;
        }
    }

    //是否存活
    public static boolean isAlive = false;
    int count = 0;


    /**
     * Runs on the main thread, so it may change views directly. A null message toasts and closes
     * the screen, and codes other than 301, 302 and 304 leave lastPushCode as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void enevtMessage(JPushReceive msg) {
        if (msg == null) {
            ToastUtil.showToast(this, "数据出错");
            finish();
        } else {
            switch (msg.data.code) {
                // Unlike 302 and 304, this branch keeps an earlier mJPushReceive, so the order
                // refresh uses the ride id stored by a previous push; a first push is stored.
                case 301:
                    lastPushCode = 301;
                    if (isAlive) {
                        btnGogogogo.setText("到达目的地");
                        rbShow(msg);
                    }
                    if (mJPushReceive == null) mJPushReceive = msg;
                    getOrder(mJPushReceive.data.ride_id);
                    break;
                case 302:
                    lastPushCode = 302;
                    mJPushReceive = msg;
                    btnGogogogo.setText("正在前往目的地");
                    getOrder(mJPushReceive.data.ride_id);
                    break;
                case 304:
                    lastPushCode = 304;
                    mJPushReceive = msg;
                    btnGogogogo.setText("司机已接单");
                    // Called before the load below starts; while isInit is false the popup keeps
                    // retrying until getData or getOrder sets it.
                    popwindShow(msg);
                    // Without a ride id the order list is fetched with state 4, and
                    // initData(PassengerOrderListBean) takes the id from its first entry.
                    if (TextUtils.isEmpty(mJPushReceive.data.ride_id)) {
                        getData(4);
                    } else {
                        getOrder(mJPushReceive.data.ride_id);
                    }

                    break;
            }

            // jpunsh_code is read apart from code and the switch above, so this can open the
            // rating popup even for a push whose code is not 301.
            if (msg.data.jpunsh_code == 301) {
                if (isAlive) {
                    btnGogogogo.setText("到达目的地");
                    rbShow(msg);
                }
            }
        }

    }

    /**
     * Code of the last handled push, one of 301, 302 or 304; only the main button reads it, to
     * choose its toast.
     */
    private int lastPushCode = 0;

    /**
     * Shows the driver-accepted popup with the plate number and the destination from the push.
     */
    private void popwindShow(final JPushReceive jPushReceive) {

        // A closing screen shows no popup and stops retrying.
        if (isFinishing()) return;
        // 订单列表尚未加载完成时稍后重试
        if (!isInit) {
            // While isInit is false, this retries every 300 ms. It sleeps off the UI
            // thread and calls back through runOnUiThread, because views may only be touched
            // there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(300);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            popwindShow(jPushReceive);
                        }
                    });

                }
            }).start();
            return;
        }
        // Reached only once isInit is true; d supplies the plate number and destination shown.
        final JPushReceive.DataBean d = jPushReceive.data;

        View v = getLayoutInflater().inflate(R.layout.pw_order, null);
        View but1 = v.findViewById(R.id.btn_1);
        View but2 = v.findViewById(R.id.btn_2);
        TextView add = v.findViewById(R.id.tv_address);
        TextView car = v.findViewById(R.id.tv_car_no);
        car.setText("车牌号：" + d.car_numer);
        add.setText("目的地：" + d.to_area);
        final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches do not close it, and being focusable lets the back key close it; either
        // button only dismisses it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        but1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        but2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Anchored to the decor view and centred in the window.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTravelTime = findViewById(R.id.tv_travel_time);
        tvTravelStart = findViewById(R.id.tv_travel_start);

        tvTravelEnd = findViewById(R.id.tv_travel_end);
        tvTravelResidue = findViewById(R.id.tv_travel_residue);
        tvTravelPic = findViewById(R.id.tv_travel_pic);
        tvTravelPhone = findViewById(R.id.tv_travel_phone);
        tvTravelLocation = findViewById(R.id.tv_travel_location);
        phone = findViewById(R.id.phone);
        btnGogogogo = findViewById(R.id.btn_gogogogo);

        phone.setOnClickListener(this);
        btnGogogogo.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void initData() {
        mInviteDriverBean = StaticData.mInviteDriverBean;
        // Precondition: StaticData.mInviteDriverBean is set before this screen starts. Its data
        // fills every travel field except the photo and location, which only setOrder fills.
        InviteDriverBean.DataBean data = mInviteDriverBean.data;
        tvTravelTime.setText(data.go_start);
        tvTravelStart.setText(data.go_area);
        tvTravelEnd.setText(data.to_area);
        // The concatenation hands setText a String.
        tvTravelResidue.setText(data.ride_number + "");
        tvTravelPhone.setText(StringUtils.EncodPhone(data.user_phone));
    }

    private void initData(PassengerOrderListBean passengerOrderListBean) {
        // Only the first order in the list is used, and its ride_id is turned into text for
        // getOrder.
        PassengerOrderListBean.DataBean dataBean = passengerOrderListBean.data.get(0);
        getOrder(dataBean.ride_id + "");
    }

    /**
     * False until the order list or the ride detail has loaded; popwindShow waits on it.
     */
    private boolean isInit = false;

    private void getData(int state) {
        // Reset first so that popwindShow keeps waiting until this list load ends.
        isInit = false;
        Token token = TokenUtil.getToken(this);
        try {
            JsonParameter params = new JsonParameter();
            params.putToken(token);
            // type 1 and the caller's state, which is 4 when a 304 push arrives, select the orders
            // that the server lists.
            params.put("type", 1);
            params.put("state", state);

            RetrofitHelper.getIdeaServer().rideOrderList(params.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.<PassengerOrderListBean>compose())
                    .subscribe(new MFBaseReponse<PassengerOrderListBean>(this) {
                        @Override
                        public void success(PassengerOrderListBean passengerOrderListBean) {
                            // Set for any reply, even a non-200 one. A non-200 reply closes the
                            // screen, and isFinishing then stops any popup retry.
                            isInit = true;
                            if (passengerOrderListBean.code == 200) {
                                mPassengerOrderListBean = passengerOrderListBean;
                                initData(passengerOrderListBean);
                                isInit = true;
                            } else {
                                ToastUtil.showToast(InviteOrderActivity.this, passengerOrderListBean.msg);
                                finish();
                            }
                        }

                        @Override
                        public void failure(int code, Reader errorBody) {
                            // Set on failure too, so a waiting popup still appears, showing push
                            // data only.
                            isInit = true;
                            ToastUtil.showToast(InviteOrderActivity.this, "数据获取失败，请稍后再试");
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    private void getOrder(String ride_id) {
        // While an earlier load's dialog is showing, a new call returns without a request, so a
        // push arriving mid-load does not reload with its own ride id.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = ProgressDialog.show(this, "", "正在获取订单……");
        // Not cancelable, so the screen stays blocked until success or failure dismisses it.
        mProgressDialog.setCancelable(false);
        Token token = TokenUtil.getToken(this);
        try {
            JsonParameter params = new JsonParameter();
            params.putToken(token);
            params.put("ride_id", ride_id);

            RetrofitHelper.getIdeaServer().redeDetail(params.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.<OrderBean>compose())
                    .subscribe(new MFBaseReponse<OrderBean>(this) {
                        @Override
                        public void success(OrderBean orderBean) {
                            // Stored before the code check, so a non-200 reply replaces an earlier
                            // good detail.
                            mOrderBean = orderBean;
                            mProgressDialog.dismiss();
                            if (orderBean.code == 200) {
                                // Only a 200 reply sets isInit here; a non-200 reply finishes the
                                // screen instead, which ends a waiting popup's retries through
                                // isFinishing.
                                isInit = true;
                                setOrder(orderBean);
                            } else {
                                ToastUtil.showToast(InviteOrderActivity.this, orderBean.msg);
                                finish();
                            }
                        }

                        @Override
                        public void failure(int code, Reader errorBody) {
                            mProgressDialog.dismiss();
                            isInit = true;
                            ToastUtil.showToast(InviteOrderActivity.this, "数据获取失败，请稍后再试");
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void setOrder(OrderBean orderBean) {
        // Ride fields come from the order, while the photo and masked phone come from
        // mJPushReceive. Each caller of getOrder stores a push before the request, so it is set by
        // the time a detail arrives.
        OrderBean.DataBean data = orderBean.data;
        tvTravelTime.setText(data.go_start);
        tvTravelStart.setText(data.go_area);
        tvTravelEnd.setText(data.to_area);
        tvTravelResidue.setText(data.ride_number);
        Glide.with(this).load(mJPushReceive.data.user_headpic).into(tvTravelPic);
        tvTravelPhone.setText(StringUtils.EncodPhone(mJPushReceive.data.user_phone));
        // The location line shows the start area.
        tvTravelLocation.setText(data.go_area);

    }

    private void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));//直接跳到拨号界面
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //评价
    private void rbShow(final JPushReceive msg) {
        // The driver rating popup is filled from the push itself rather than from the loaded
        // order.
        View inflate = getLayoutInflater().inflate(R.layout.pw_driver_travel, null);
        CircleImageView pwPic = inflate.findViewById(R.id.pw_pic);
        TextView title = inflate.findViewById(R.id.tv_title);
        TextView tv1 = inflate.findViewById(R.id.tv1);
        TextView tv2 = inflate.findViewById(R.id.tv2);
        RatingBar rtBar = inflate.findViewById(R.id.rt_bar);


        title.setText("评价车长");
        tv1.setText(StringUtils.EncodPhone(msg.data.user_phone));
        tv2.setText(msg.data.car_numer);
        Glide.with(this).load(msg.data.user_headpic).into(pwPic);
        // Any rating change, whatever its value, opens the ride detail screen with the ride id
        // under ORDER_RIDE and closes this one; only the ride id goes into the intent.
        rtBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Intent intent = new Intent();
                intent.putExtra("ORDER_RIDE", msg.data.ride_id);
                intent.setClass(InviteOrderActivity.this, DetailPRideActivity.class);
                startActivity(intent);
                ToastUtil.showToast(InviteOrderActivity.this, "评价完成");
                finish();
            }
        });


        PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside do not close it, so picking a rating is the way on from here.
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}

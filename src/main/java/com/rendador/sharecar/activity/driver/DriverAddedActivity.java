/*
 * Lets a driver publish a ride by choosing start and end places, date, time, seat count and
 * whether to share. The same button does two jobs. While isBegin is true it runs submitOrder,
 * which asks PriceUtil for a route. The route listener passes distance and duration to getPrice,
 * which posts them to the server and clears isBegin, so the next press runs sendOrder. All steps
 * fill the shared order bean mTextOrderBean and the city, distance and duration fields. After a
 * successful send, a 120-second countdown unlocks the arrival button, and a popup hands the route
 * to an installed map app.
 */
package com.rendador.sharecar.activity.driver;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.pedaily.yc.ycdialoglib.selectDialog.CustomSelectDialog;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.BasesMapViewActivity;
import com.rendador.sharecar.activity.passenger.ShareRuleActivity;
import com.rendador.sharecar.bean.DriversaddedBean;
import com.rendador.sharecar.bean.LngLat;
import com.rendador.sharecar.bean.PriceBean;
import com.rendador.sharecar.bean.TextOrderBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.CoodinateCovertor;
import com.rendador.sharecar.utils.PriceUtil;
import com.rendador.sharecar.utils.StringUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * 车主端 发布
 */

public class DriverAddedActivity extends BasesMapViewActivity {
    public static final String SEND_ORDER = "SEND_ORDER";
    /**
     * The activity as a Context, used by anonymous callbacks, where "this" would mean the callback
     * object.
     */
    private Context ctx = this;
    // 是否拼车   0 代表否     1 代表是
    private byte share = 1;
    /**
     * Returned to the base class through getBaiduMap.
     */
    private MapView mMapView;
    //  true 代表需先计算价格    false 代表可以发送订单
    private Boolean isBegin = true;
//    true  代表起点的
    private Boolean isStaring;
    private BaiduMap mBaiduMap;

    private ImageView ivBackSend;       //左上角返回键
    private TextView tvNumberSend;      //乘客人数
    /**
     * Anchor view passed to showPopWind when the driver picks a start or end place.
     */
    private View ll;
    private TextView tvRuleSend;        //拼车规则
    private TextView tvData;            //开始日期
    private TextView tvTimeSend;        //开始时间
    private TextView tvStartingSend;    //起点
    private TextView tvEndingSend;      //终点
    /**
     * Hidden in initView and shown only after getPrice gets a 200 response.
     */
    private LinearLayout llPriceDescriptionSend;    //价格框
    private TextView tvPriceSend;
    private Button btnShareSend;                    //拼车按钮
    private Button btnNotShareSend;                 //不拼车按钮
    /**
     * Its text and click action follow isBegin: "计算价格" requests a price, and "立即出发" sends the
     * order once a price has come back.
     */
    private Button tvSendRegister;                   //发布按钮
    /**
     * The two formatters write the date and time parts that are joined into
     * mTextOrderBean.startDate.
     */
    private SimpleDateFormat mFormatter;
    private SimpleDateFormat mFormatTime;

    /**
     * Each part is kept separately, so changing the date keeps the last picked time and the other
     * way round.
     */
    private String mDate;
    private String mTime;

    /**
     * Shared by both pickers, so time and date picks add up in one value and each dialog opens at
     * the last pick.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Its listener, set in initData, receives distance and duration for every seachRoute call and
     * passes them on to getPrice.
     */
    private PriceUtil mPriceUtil;
    private String temp;
    private String mPrice;
    /**
     * rideId, driverRideId and price are filled by the send and price responses and handed to
     * DriverRideDetailActivity in showDetail.
     */
    private String rideId;
    /**
     * Panel holding the arrival and navigation buttons. It becomes visible when the send response
     * has code 200.
     */
    private LinearLayout llYc;
    /**
     * These four fields are set in sendOrder and read by showPopwindow, so navigation coordinates
     * exist only after sendOrder has run.
     */
    private LatLng latLngstart;// 起点的LatLng
    private LatLng endlatLng;// 终点的LatLng
    private LngLat bdDecryptstart;
    private LngLat bdDecryptend;
    /**
     * One field serves both the price and send requests. Each request shows a new dialog and
     * dismisses it in its callbacks.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Distance and duration come from the route listener. mCityCode comes from getPrice. sendOrder
     * sends all three.
     */
    private double mMinDistance;
    private String mMoney;
    private int mMinDuration;
    private int mCityCode;

    private Button tvOk;        //到达目的地
    private Button tvSendDh;    //导航

    private String price;
    private String driverRideId;
    /**
     * 跑路
     */
    private EditText goKm;
    private EditText goWait;

    private boolean isOneTwoO = true;
    private LinearLayout qb1;
    private LinearLayout qb2;
    /**
     * Scrolled when goKm is tapped or focused, so the qb2 area comes into view above the keyboard.
     */
    private ScrollView svMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order bean is created first because refurbish in initData reads it. initView runs
        // before initData because initData writes into the views it looks up.
        super.onCreate(savedInstanceState);
        mTextOrderBean = new TextOrderBean();
        initView();
        initData();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_driver_added;
    }

    private void initData() {
        // Null arguments change no address. The call only paints whatever start or end the bean
        // already holds.
        refurbish(null, null);
        // The trailing space in the date pattern separates date and time when they are joined, so
        // startDate reads "yyyy-MM-dd HH:mm:ss".
        mFormatter = new SimpleDateFormat("yyyy-MM-dd ", Locale.CHINA);
        mFormatTime = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        // java.sql.Date is used here. It is a java.util.Date subclass, so both formatters accept
        // it.
        Date curDate = new Date(System.currentTimeMillis());
        mDate = mFormatter.format(curDate);
        mTime = mFormatTime.format(curDate);
        tvTimeSend.setText(mTime);
        tvData.setText(mDate);
        mTextOrderBean.startDate = mDate + mTime;
        // 初始化获取价格的类
        tvTimeSend.setTextColor(getResources().getColor(R.color.colorBlack));
        mPriceUtil = PriceUtil.getInstece();
        // This callback is the link between submitOrder and getPrice: every route result leads to
        // a price request.
        mPriceUtil.setListener(mPriceUtil.new OnComputedValueListener() {

            @Override
            public void computedResult(double minPrice, double distance, int duration) {
                mPrice = StringUtils.doubleToString(minPrice);
                mMinDistance = distance;
                // Integer division by 60: 150 becomes 2, and any value under 60 becomes 0, which
                // getPrice raises to 1.
                mMinDuration = duration / 60;
                getPrice(mMinDistance, mMinDuration);
            }
        });
    }

    @Override
    public void initView() {
        ll = findViewById(R.id.ll);
        ivBackSend = findViewById(R.id.iv_back_send);
        tvRuleSend = findViewById(R.id.tv_rule_send);
        tvData = findViewById(R.id.tv_data_send);
        tvTimeSend = findViewById(R.id.tv_time_send);
        tvData.setOnClickListener(this);
        tvTimeSend.setOnClickListener(this);
        tvStartingSend = findViewById(R.id.tv_starting_send);
        tvEndingSend = findViewById(R.id.tv_ending_send);
        tvNumberSend = findViewById(R.id.tv_number_send);
        tvNumberSend.setOnClickListener(this);
        mMapView = findViewById(R.id.mv_send);
        mBaiduMap = mMapView.getMap();
        llPriceDescriptionSend = findViewById(R.id.ll_price_description_send);
        tvPriceSend = findViewById(R.id.tv_price_send);
        btnShareSend = findViewById(R.id.btn_share_send);
        btnNotShareSend = findViewById(R.id.btn_not_share_send);
        tvSendRegister = findViewById(R.id.tv_send_register);
        tvRuleSend.setOnClickListener(this);
        // Shows full date and time for now. initData replaces it with time only right after.
        tvTimeSend.setText(getDateToString(getCurTimeLong()));
        ivBackSend.setOnClickListener(this);
        tvStartingSend.setOnClickListener(this);
        tvEndingSend.setOnClickListener(this);
        llPriceDescriptionSend.setVisibility(View.GONE);
        tvSendRegister.setOnClickListener(this);
        btnShareSend.setOnClickListener(this);
        btnNotShareSend.setOnClickListener(this);
        // Not-share starts gray to match the default share value of 1.
        btnNotShareSend.setBackgroundColor(getResources().getColor(R.color.colorGray));
        llYc = findViewById(R.id.ll_yc);
        tvOk = findViewById(R.id.tv_ok);
        tvSendDh = findViewById(R.id.tv_send_dh);
        // Stays unclickable and gray after a send until the countdown in sendOrder finishes.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail();
            }
        });
        tvSendDh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindow();
            }
        });
        goKm = findViewById(R.id.go_km);
        goWait = findViewById(R.id.go_wait);
        qb1 = findViewById(R.id.qb1);
        qb2 = findViewById(R.id.qb2);
        svMain = findViewById(R.id.sv_main);
        qb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Tapping the field, and gaining focus below, wait 200 ms and then scroll svMain to a
        // position computed from qb2's place in the window.
        goKm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 200 ms wait runs on a worker thread, so the UI thread is not blocked.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(200);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Rect rect = new Rect();
                                //获取需要推动的高度
                                int[] location = new int[2];
                                qb2.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
                                int scrollHeight = (location[1] + qb2.getHeight()) - rect.bottom;
                                svMain.scrollTo(0, scrollHeight);
                            }
                        });
                    }
                }).start();
            }
        });
        goKm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus triggers the scroll. Losing focus does nothing.
                if (hasFocus) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(200);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Rect rect = new Rect();
                                    //获取需要推动的高度
                                    int[] location = new int[2];
                                    qb2.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
                                    int scrollHeight = (location[1] + qb2.getHeight()) - rect.bottom;
                                    svMain.scrollTo(0, scrollHeight);
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    public MapView getBaiduMap() {
        return mMapView;
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first. The switch below then acts on this screen's own
        // view ids.
        super.onClick(view);
        switch (view.getId()) {
//            发布按钮
            case R.id.tv_send_register:
                // While isBegin is true the press validates and requests a price. The qb1 and qb2
                // panels are hidden whether or not validation passes.
                if (isBegin) {
                    submitOrder();
                    qb1.setVisibility(View.GONE);
                    qb2.setVisibility(View.GONE);
                } else {
                    // The raw "order" sound plays once on the alarm stream
                    // without looping, just before the order is sent.
                    AsyncPlayer player = new AsyncPlayer("stub");
                    // The sound URI is built from the app's package name and the raw resource id.
                    player.play(getBaseContext(), Uri.parse("android.resource://" + getBaseContext().getPackageName() + "/" + R.raw.order), false, AudioManager.STREAM_ALARM);
                    sendOrder();
                }
                break;
            // 拼车规则
            case R.id.tv_rule_send:
                startActivity(new Intent(ctx, ShareRuleActivity.class));
                break;
            //            返回按钮
            case R.id.iv_back_send:
                finish();
                break;
//            终点按钮
            case R.id.tv_ending_send:
                // isStaring tells getPoiInfo which end of the trip the chosen place fills.
                isStaring = false;
                showPopWind("您想去哪儿？",ll);
                break;
//            起点按钮
            case R.id.tv_starting_send:
                isStaring = true;
                showPopWind("您想从哪儿出发？",ll);
                break;
            //            时间按钮
            case R.id.tv_time_send:
                // Argument 1 opens the time picker. Any other value, here 2, opens the date
                // picker.
                showDataDialog(1);
                break;
//            日期按钮
            case R.id.tv_data_send:
                showDataDialog(2);
                break;
//            人数按钮
            case R.id.tv_number_send:
                showCustomDialog();
                break;
//            拼车和不拼车按钮
            case R.id.btn_share_send:
                // Only the local share byte changes here. sendOrder copies it into the bean, so a
                // toggle made after pricing is still sent.
                share = 1;
                btnShareSend.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                btnNotShareSend.setBackgroundColor(getResources().getColor(R.color.colorGray));
                break;
            case R.id.btn_not_share_send:
                share = 0;
                btnShareSend.setBackgroundColor(getResources().getColor(R.color.colorGray));
                btnNotShareSend.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                break;
            default:
                break;
        }
    }

    //  到达目的地
    private void showDetail() {
        // finish() follows startActivity, so pressing back on the detail screen does not return
        // here.
        Intent intent = new Intent(DriverAddedActivity.this, DriverRideDetailActivity.class);
        intent.putExtra("rideId", rideId);
        intent.putExtra("driverRideId", driverRideId);
        intent.putExtra("price", price);
        intent.putExtra("pc", true);
        startActivity(intent);
        finish();
    }

    private void submitOrder() {
        // The count picker writes only "1" to "4" into this view. An empty text is treated as 0
        // and rejected below.
        temp = tvNumberSend.getText().toString().trim();
        if (TextUtils.isEmpty(temp)) {
            mTextOrderBean.number = 0;
        } else {
            int count = Integer.parseInt(temp);
            mTextOrderBean.number = (byte) count;
        }
        // Checks run in order and only the first failing one shows a message. Only a fully valid
        // order reaches seachRoute, whose result arrives through the listener set in initData.
        if (mTextOrderBean.startAddress == null) {
            ToastUtil.showToast(this, "请先选择出发地点");
        } else if (mTextOrderBean.endAddress == null) {
            ToastUtil.showToast(this, "请先选择目的地");
        } else if (mTextOrderBean.number == 0) {
            ToastUtil.showToast(this, "请先选择乘车人数");
        } else if (mTextOrderBean.number > 4 || mTextOrderBean.number <= 0) {
            ToastUtil.showToast(this, "请输入正确的乘车人数");
        } else {
            mPriceUtil.seachRoute(mTextOrderBean.startAddress.location, mTextOrderBean.endAddress.location);
        }
    }

    private void sendOrder() {
        mTextOrderBean.share = share;
        // Not cancelable, so the driver cannot press again before the response arrives.
        mProgressDialog = ProgressDialog.show(this, "", "正在发送订单……");
        mProgressDialog.setCancelable(false);
        // Start and end locations are stored in fields and also converted with bd_decrypt. The
        // converted values are sent here and later reused by navigation.
        latLngstart = mTextOrderBean.startAddress.location;
        bdDecryptstart = CoodinateCovertor.bd_decrypt(new LngLat(latLngstart.longitude, latLngstart.latitude));
        endlatLng = mTextOrderBean.endAddress.location;
        bdDecryptend = CoodinateCovertor.bd_decrypt(new LngLat(endlatLng.longitude, endlatLng.latitude));
        // Session fields from the stored token go into every send request.
        Token token = TokenUtil.getToken(this);
        Map<String, String> params = new HashMap<>();
        params.put("token", token.token);
        params.put("token_createtime", "" + token.token_createtime);
        params.put("token_self", token.token_self);
        params.put("login_token", token.loginToken);
        params.put("ride_type", "1");
        params.put("go_start", mTextOrderBean.startDate);
        params.put("go_area", mTextOrderBean.startAddress.name);
        params.put("to_area", mTextOrderBean.endAddress.name);
        params.put("share", "" + mTextOrderBean.share);
        params.put("ride_number", "" + mTextOrderBean.number);
        params.put("go_longitude", "" + bdDecryptstart.getLongitude());
        params.put("go_latitude", "" + bdDecryptstart.getLantitude());
        params.put("to_longitude", "" + bdDecryptend.getLongitude());
        params.put("to_latitude", "" + bdDecryptend.getLantitude());
        params.put("city_code", "" + mCityCode);
        // Whole minutes from the route listener, already raised to 1 by getPrice when the listener
        // gave 0.
        params.put("time", "" + mMinDuration);
        params.put("distance", "" + mMinDistance);

        // goKm and goWait are sent only when their trimmed text is not empty.
        if (!TextUtils.isEmpty(goKm.getText().toString().trim())) {
            params.put("goKm", goKm.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(goWait.getText().toString().trim())) {
            params.put("goWait", goWait.getText().toString().trim());
        }
        RetrofitHelper.getIdeaServer().getDriversadded(params).compose(MFNetworkScheduler.INSTANCE.compose()).subscribe(new MFBaseReponse<DriversaddedBean>(this) {
            @Override
            public void success(DriversaddedBean driversaddedBean) {
                mProgressDialog.dismiss();
                // On code 200 the publish button is hidden and the arrival and navigation panel is
                // shown. A non-200 code only shows the server message and changes no state.
                if (driversaddedBean.code == 200) {
                    isBegin = false;
                    rideId = driversaddedBean.ride_id;
                    driverRideId = driversaddedBean.driver_ride_id;
                    tvSendRegister.setVisibility(View.GONE);
                    llYc.setVisibility(View.VISIBLE);

                    // tvOk starts gray and unclickable. Only the timer's onFinish enables it.
                    tvOk.setBackgroundResource(R.mipmap.bg_gray);
                    tvOk.setClickable(false);

                    // Runs 120000 ms with a tick every 1000 ms. Each tick shows whole seconds
                    // left, so 45500 ms left gives "到达目的地(45s)".
                    CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvOk.setText("到达目的地" + "(" + millisUntilFinished / 1000 + "s)");

                        }

                        @Override
                        public void onFinish() {
                            tvOk.setText("到达目的地");
                            tvOk.setBackgroundResource(R.mipmap.rounded_rectangle);
                            tvOk.setClickable(true);
                        }
                    };
                    countDownTimer.start();
                } else {
                    // The state is left as it was, so the button can be pressed again to resend.
                    Toast.makeText(DriverAddedActivity.this, driversaddedBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(int code, Reader jsonReader) {
                // Any failure closes the progress dialog; on 404 the navigation chooser opens.
                mProgressDialog.dismiss();
                if (code == 404) {
                    showPopwindow();
                }
            }
        });
    }

    /**
     * 获取地址回调
     *
     * @param poiInfo
     */
    @Override
    public void getPoiInfo(PoiInfo poiInfo) {
        // isStaring was set by the button that opened the place picker. true fills the start,
        // false the end.
        if (isStaring){
            tvStartingSend.setText(poiInfo.name);
            refurbish(poiInfo, null);
        } else {
            tvEndingSend.setText(poiInfo.name);
            refurbish(null, poiInfo);
            tvEndingSend.setTextColor(getResources().getColor(R.color.colorBlack));
        }
        // A new address needs a new price before the order can be sent.
        isBegin = true;
        tvSendRegister.setText("计算价格");
    }

    /**
     * 更新起点终点并刷新显示
     *
     * @param startingAddress
     * @param endingAddress
     */
    private void refurbish(PoiInfo startingAddress, PoiInfo endingAddress) {
        // A null argument keeps the current address, so each call can replace one end without
        // clearing the other.
        if (startingAddress != null) {
            mTextOrderBean.startAddress = startingAddress;
        }
        if (endingAddress != null) {
            mTextOrderBean.endAddress = endingAddress;
        }
        if (mTextOrderBean != null) {
            if (mTextOrderBean.startAddress != null) {
                tvStartingSend.setText(mTextOrderBean.startAddress.name);
                tvStartingSend.setTextColor(getResources().getColor(R.color.colorBlack));
            }
            if (mTextOrderBean.endAddress != null) {
                tvEndingSend.setText(mTextOrderBean.endAddress.name);
                tvEndingSend.setTextColor(getResources().getColor(R.color.colorBlack));

            }
        }
    }

    private void getPrice(double distance, int time) {
        // Not cancelable. Every path below that returns or gets a response dismisses it.
        mProgressDialog = ProgressDialog.show(this, "", "正在计算价格……");
        mProgressDialog.setCancelable(false);
        // 4401 is the default city code, kept when the start city is missing or matches none of
        // the cases below.
        mCityCode = 4401;
        // "" + city turns a null city into the text "null", which falls to the default. For
        // example "深圳市" gives 4403.
        switch ("" + mTextOrderBean.startAddress.city) {
            case "广州市":
                mCityCode = 4401;
                break;
            case "佛山市":
                mCityCode = 4406;
                break;
            case "珠海市":
                mCityCode = 4404;
                break;
            case "深圳市":
                mCityCode = 4403;
                break;
            case "东莞市":
                mCityCode = 4419;
                break;
            default:
                break;
        }
        // A distance of 0 stops before any request. The dialog is dismissed here because no
        // callback will dismiss it.
        if (distance == 0) {
            ToastUtil.showToast(this, "距离获取失败，请稍后再试");
            mProgressDialog.dismiss();
            return;
        }
        // A 0-minute duration becomes 1, both in the request and in mMinDuration, so sendOrder
        // later sends the same value.
        if (time == 0) {
            mMinDuration = 1;
            time = 1;
        }
        try {
            // Token, city code, distance and minutes are packed into one JSON body for
            // distanceDetection.
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(TokenUtil.getToken(getApplicationContext()));
            jsonParameter.put("city_code", mCityCode);
            jsonParameter.put("distance", distance);
            jsonParameter.put("time", time);

            RetrofitHelper.getIdeaServer().distanceDetection(jsonParameter.getBody()).compose(MFNetworkScheduler.INSTANCE.compose()).subscribe(new MFBaseReponse<PriceBean>(this) {
                @Override
                public void failure(int i, Reader jsonReader) {
                    mProgressDialog.dismiss();
                    ToastUtil.showToast(ctx, "服务器异常，请稍后再试");
                }

                @Override
                public void success(PriceBean priceBean) {
                    mProgressDialog.dismiss();
                    // On code 200 the button changes to "立即出发", the price is kept for showDetail,
                    // and isBegin turns false so the next press sends the order.
                    if (priceBean.code == 200) {
                        tvSendRegister.setText("立即出发");
                        mMoney = StringUtils.doubleToString(priceBean.money);
                        price = mMoney;
                        tvPriceSend.setText(StringUtils.doubleToString(priceBean.money));
                        llPriceDescriptionSend.setVisibility(View.VISIBLE);
                        isBegin = false;
                    } else {
                        ToastUtil.showToast(ctx, priceBean.msg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param startPoi
     * @param endPoi
     */
    private void countDistence(PoiInfo startPoi, PoiInfo endPoi) {
        // Returns when mPriceUtil is not yet set, which is the case before initData. Null places
        // pass null locations to seachRoute.
        if (mPriceUtil == null) {
            return;
        }
        LatLng startP = null;
        LatLng endP = null;
        if (startPoi != null) {
            startP = startPoi.location;
        }
        if (endPoi != null) {
            endP = endPoi.location;
        }
        mPriceUtil.seachRoute(startP, endP);
    }

    /**
     * 获取时间
     *
     * @return
     */
    public String getDateToString(long time) {
        // Formats with the pattern "yyyy-MM-dd HH:mm:ss" in the default locale. initView uses this
        // before initData switches the view to time only.
        java.util.Date d = new java.util.Date(time);
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(d);
    }

    /**
     * 获取当前系统时间
     *
     * @return
     */
    public long getCurTimeLong() {
        return System.currentTimeMillis();
    }

    /* 检查手机上是否安装了指定的软件
     * @param context
     * @param packageName：应用包名
     * @return
     */
    private static boolean isInstalled(Context context, String packageName) {
        // Collects every installed package name and checks whether the given one is among them. A
        // null package list yields false.
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);//判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
    }


    /**
     * 导航  选择百度、高德或腾讯地图
     */
    private void showPopwindow() {
        // The popup anchors on the first child of the activity's content view.
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        View popView = View.inflate(this, R.layout.pop_map, null);
        Button btnBaidu = popView.findViewById(
                R.id.btn_camera_pop_camera);
        Button btnAmap = popView.findViewById(
                R.id.btn_camera_pop_album);
        Button btnCancel = popView.findViewById(
                R.id.btn_camera_pop_cancel);
        Button btnTencent = popView.findViewById(R.id.btn_tx);
        // The popup is as large as the screen, and its semi-transparent background dims everything
        // behind the buttons.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_camera_pop_camera:
                        // Baidu navigation gets the unconverted start and end LatLng plus both
                        // place names. The other map apps below get the converted end point.
                        if (isInstalled(DriverAddedActivity.this, "com.baidu.BaiduMap")) {//传入指定应用包名
                            try {
                                Intent intent = Intent.parseUri(getBaiduMapUri(latLngstart.latitude + "", latLngstart.longitude + "", mTextOrderBean.startAddress.name, endlatLng.latitude + "", endlatLng.longitude + "", mTextOrderBean.endAddress.name, "", ""), 0);
                                startActivity(intent); //启动调用
                            } catch (URISyntaxException e) {
                                Log.e("intent", e.getMessage());
                            }
                        } else {//未安装
                            //市场上没有找到百度地图,直接在手机上搜索安装
                            Toast.makeText(DriverAddedActivity.this, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
                            // When the app is missing, a toast is shown and the store page is
                            // opened instead.
                            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                        break;
                    case R.id.btn_camera_pop_album:
                        if (isInstalled(DriverAddedActivity.this, "com.autonavi.minimap")) {//传入指定应用包名
                            try {
                                // Builds a Gaode navigation URI for the destination name and the
                                // converted end coordinates.
                                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=" + "HAHA" + "&poiname=" + mTextOrderBean.endAddress.name + "&lat=" + bdDecryptend.getLantitude() + "&lon=" + bdDecryptend.getLongitude() + "&dev=" + 0);
                                startActivity(intent); //启动调用
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }

                        } else {//未安装
                            //市场上没有找到高德地图,直接在手机上搜索安装
                            Toast.makeText(DriverAddedActivity.this, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
                            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                        break;
                    case R.id.btn_tx:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Tencent gets a drive route plan to the end name and converted end
                        // coordinates. There is no store fallback, only a toast when no app
                        // handles the URI.
                        Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&to=" + mTextOrderBean.endAddress.name + "&tocoord=" + bdDecryptend.getLantitude() + "," + bdDecryptend.getLongitude());
                        intent.setData(uri);
                        //判断手机是否安装了腾讯地图，没有安装时，手机可能无法解析uri调用腾讯地图
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(DriverAddedActivity.this, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.btn_camera_pop_cancel:
                        popWindow.dismiss();
                        break;
                    default:
                        break;
                }
                // Every button, cancel included, closes the popup after its action.
                popWindow.dismiss();
            }
        };
        //设置各个控件的点击响应
        btnBaidu.setOnClickListener(listener);
        btnAmap.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        btnTencent.setOnClickListener(listener);
        //这里是声明ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x30000000);
        //为PopupWindow设置背景
        popWindow.setBackgroundDrawable(dw);

        //这里弹出窗口显示。
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 拼接调用百度地图驾车导航的 intent uri
     */
    public static String getBaiduMapUri(String origin_lat, String origin_lon,
                                        String or_adress, String destination_lat, String destination_lon,
                                        String de_address, String region, String src) {
        // Placeholders %1$s to %8$s are filled by position: origin lat, lon, name, destination
        // lat, lon, name, region, src.
        String url = "intent://map/direction?"
                + "origin=latlng:%1$s,%2$s|name:%3$s&destination=latlng:%4$s,%5$s|"
                + "name:%6$s&mode=driving&region=%7$s&src=%8$s"
                + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";

        // The caller passes empty strings for region and src, so those parameters are sent empty.
        url = String.format(url, origin_lat, origin_lon, or_adress,
                destination_lat, destination_lon, de_address, region, src);
        return url;
    }

    /**
     * 显示时间或日期选择器
     *
     * @param type 1. 时间  2. 日期
     */
    private void showDataDialog(int type) {
        // 判断是显示时间还是日期
        if (type == 1) {
            // true selects the 24-hour clock. The picker opens at the calendar's current hour and
            // minute.
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Only hour and minute change. Seconds keep the value from when the calendar
                    // was created, and HH:mm:ss still prints them.
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    mTime = mFormatTime.format(calendar.getTime());
                    tvTimeSend.setText(mTime);
                    mTextOrderBean.startDate = mDate + mTime;
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timePickerDialog.show();
        } else {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePickerDialog gives a zero-based month, the same base Calendar uses, so
                    // it is passed straight through.
                    calendar.set(year, monthOfYear, dayOfMonth);
                    mDate = mFormatter.format(calendar.getTime());
                    tvData.setText(mDate);
                    mTextOrderBean.startDate = mDate + mTime;
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        }
    }

    /**
     * 选择人数弹窗
     */
    private void showCustomDialog() {
        // The list order defines the positions the listener receives: position 0 is "1" and
        // position 3 is "4".
        final List<String> counts = new ArrayList<>();
        counts.add("1");
        counts.add("2");
        counts.add("3");
        counts.add("4");
        showDialog(new CustomSelectDialog.SelectDialogListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each position writes the matching count text that submitOrder later parses.
                switch (position) {
                    case 0:
                        tvNumberSend.setText("1");
                        break;
                    case 1:
                        tvNumberSend.setText("2");
                        break;
                    case 2:
                        tvNumberSend.setText("3");
                        break;
                    case 3:
                        tvNumberSend.setText("4");
                        break;
                    default:
                        break;
                }
            }
        }, counts);
    }

    /**
     * The dialog is shown only while the activity is not finishing. It is returned either way.
     */
    private CustomSelectDialog showDialog(CustomSelectDialog.SelectDialogListener listener, List<String> names) {
        CustomSelectDialog dialog = new CustomSelectDialog(this,
                R.style.transparentFrameWindowStyle,
                listener, names);
        dialog.setItemColor(R.color.colorAccent, R.color.colorPrimary);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    protected void initLocation(BDLocation location) {
        // The base class handles the location first. Then the fix becomes the start address,
        // replacing any earlier start, without changing isBegin.
        super.initLocation(location);
        tvStartingSend.setText(location.getAddrStr());
        float latitude = (float) location.getLatitude();
        float longitude = (float) location.getLongitude();
        // The fix is narrowed to float, and 0.0001 is added to the latitude before it is stored as
        // the start point.
        LatLng llText = new LatLng(latitude + 0.0001, longitude);
        PoiInfo poiInfo = new PoiInfo();
        poiInfo.location = llText;
        poiInfo.city = location.getCity();
        poiInfo.name = location.getAddrStr();
        poiInfo.address = location.getAddrStr();
        mTextOrderBean.startAddress = poiInfo;
    }


    /**
     * 跑路键盘不遮挡
     */
    public void addLayoutListener(final View main, final View scroll) {
        // Checks the visible frame on each layout pass to detect the soft keyboard and scrolls
        // main so the bottom of scroll sits at the visible bottom.
        main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                main.getWindowVisibleDisplayFrame(rect);
                int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
                int screenHeight = main.getRootView().getHeight();//屏幕高度
                // The keyboard counts as open when more than a quarter of the root height is
                // hidden. Root 2000 with visible bottom 1200 hides 800, which is more than 500. A
                // scroll view at y 1100 with height 300 then scrolls main by 1400 - 1200 = 200.
                if (mainInvisibleHeight > screenHeight / 4) {
                    int[] location = new int[2];
                    //获取需要推动的高度
                    scroll.getLocationInWindow(location);
                    int scrollHeight = (location[1] + scroll.getHeight()) - rect.bottom;
                    main.scrollTo(0, scrollHeight);
                } else {
                    // When the keyboard is closed, the scroll is reset to the top.
                    main.scrollTo(0, 0);

                }
            }
        });
    }





}

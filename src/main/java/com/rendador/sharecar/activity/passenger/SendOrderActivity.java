/*
 * Lets a passenger pick start and end places, departure date and time, rider count and shared or
 * exclusive mode, then quotes a fare and posts a ride order. Picking a place goes through
 * getPoiInfo and refurbish, and once both ends exist countDistence asks PriceUtil for a route.
 * PriceUtil's listener then calls getPrice, which posts city code, distance and duration; a 200
 * reply shows the fare and sets isSend. The register button runs submitOrder, which validates the
 * order and either starts that pricing chain or, when isSend is set, calls sendOrder. sendOrder
 * reuses the distance, duration and city code saved during pricing, and on success hands an
 * OrderData to RouteInformationActivity and closes.
 */
package com.rendador.sharecar.activity.passenger;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.pedaily.yc.ycdialoglib.selectDialog.CustomSelectDialog;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.BasesMapViewActivity;
import com.rendador.sharecar.bean.LngLat;
import com.rendador.sharecar.bean.OrderData;
import com.rendador.sharecar.bean.PriceBean;
import com.rendador.sharecar.bean.RideBean;
import com.rendador.sharecar.constants.StaticData;
import com.rendador.sharecar.listener.EditGEOListener;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.servce.LocationService;
import com.rendador.sharecar.utils.CoodinateCovertor;
import com.rendador.sharecar.utils.DisplayUtil;
import com.rendador.sharecar.utils.PriceUtil;
import com.rendador.sharecar.utils.StringUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * 发送订单界面
 */

public class SendOrderActivity extends BasesMapViewActivity {
    /**
     * Intent extra key under which sendOrder passes the built OrderData to
     * RouteInformationActivity.
     */
    public static final String SEND_ORDER = "SEND_ORDER";
    private ImageView ivBackSend;
    private TextView tvNumberSend;
    private TextView tvRuleSend;
    private TextView tvTimeSend;
    private TextView tvData;
    private TextView tvStartingSend;
    private TextView tvEndingSend;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LinearLayout llPriceDescriptionSend;
    private TextView tvPriceSend;
    private ProgressDialog mProgressDialog;
    private Button btnShareSend;
    private Button btnNotShareSend;
    /**
     * 1 means shared mode and 0 means exclusive, as set by the two mode buttons. It starts at 1 to
     * match initView, which greys only the exclusive button.
     */
    private byte share = 1;
    private RoutePlanSearch mSearch;
    /**
     * Filled by the PriceUtil listener, then read by getPrice and again by sendOrder, so the order
     * carries the same distance and duration that were priced.
     */
    private double mMinDistance;
    private int mMinDuration;
    private PriceUtil mPriceUtil;
    private String mPrice;
    private String mMoney;
    private String mDate;
    private String mTime;
    /**
     * Chosen in getPrice from the start address city and reused by sendOrder, so an order is only
     * complete after a pricing run.
     */
    private int mCityCode;
    private SimpleDateFormat mFormatter;
    private SimpleDateFormat mFormatTime;
    private View mSearchView;
    private EditText mEtSearchPW;
    private TextView mTvCancelPW;
    private ListView mLvAddressPW;
    /**
     * 标志出发点还是目的地
     */
    private Boolean isStaring;
    private EditGEOListener mEditGEOListener;
    private WheelView mWheelView;
    private Button tvSendRegister;
    private View ll;
    /**
     * 购票人数
     */
    private int count;
    /**
     * Shared by both pickers: the time picker changes only hour and minute and the date picker
     * only year, month and day, so each keeps the other's choice.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private TextView mTv_location;
    private UiSettings mUiSettings;
    /**
     * Set only when a price request succeeds and cleared whenever a place changes. It decides
     * whether the register button sends the order or asks for a price first.
     */
    private boolean isSend = false;
    private LocationService locationService;
    private BDLocation location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData writes into the views it looks up and
        // getPoiInfo relies on mPriceUtil, which initData creates.
        initView();
        initData();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_send_order;
    }

    /**
     * 初始化相关数据
     */
    private void initData() {
        //刷新当前订单信息

        refurbish(null, null);
        //格式化时间
        mFormatter = new SimpleDateFormat("yyyy-MM-dd ", Locale.CHINA);
        // The date pattern ends with a space, so mDate + mTime reads as "yyyy-MM-dd HH:mm:ss"
        // without adding a separator.
        mFormatTime = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());
        mDate = mFormatter.format(curDate);
        mTime = mFormatTime.format(curDate);
        tvTimeSend.setText(mTime);
        tvData.setText(mDate);
        // Default departure is the moment the screen opens. Each picker rebuilds this same string
        // from mDate and mTime.
        mTextOrderBean.startDate = mDate + mTime;
        tvTimeSend.setTextColor(getResources().getColor(R.color.colorBlack));
        mPriceUtil = PriceUtil.getInstece();
        // The route search result arrives here asynchronously. Each result immediately triggers a
        // server price request.
        mPriceUtil.setListener(mPriceUtil.new OnComputedValueListener() {
            @Override
            public void computedResult(double minResult, double minDistance, int minDuration) {
                mPrice = StringUtils.doubleToString(minResult);
                mMinDistance = minDistance;
                // Integer division truncates: 150 becomes 2 and anything under 60 becomes 0, which
                // getPrice then raises to 1.
                mMinDuration = minDuration / 60;
                getPrice(mMinDistance, mMinDuration);
            }
        });
    }

    @Override
    public void initView() {
        //父布局
        ll = findViewById(R.id.ll);
        ivBackSend = findViewById(R.id.iv_back_send);
        tvRuleSend = findViewById(R.id.tv_rule_send);
        tvTimeSend = findViewById(R.id.tv_time_send);
        tvData = findViewById(R.id.tv_data_send);
        tvStartingSend = findViewById(R.id.tv_starting_send);
        tvEndingSend = findViewById(R.id.tv_ending_send);
        tvNumberSend = findViewById(R.id.tv_number_send);
        mMapView = findViewById(R.id.mv_send);
        mBaiduMap = mMapView.getMap();
        llPriceDescriptionSend = findViewById(R.id.ll_price_description_send);
        tvPriceSend = findViewById(R.id.tv_price_send);
        btnShareSend = findViewById(R.id.btn_share_send);
        btnNotShareSend = findViewById(R.id.btn_not_share_send);
        tvSendRegister = findViewById(R.id.tv_send_register);
        mWheelView = findViewById(R.id.wheelview);
        mWheelView.setInitPosition(0);
        tvNumberSend.setOnClickListener(this);
        tvRuleSend.setOnClickListener(this);
        tvTimeSend.setOnClickListener(this);
        ivBackSend.setOnClickListener(this);
        tvData.setOnClickListener(this);
        tvStartingSend.setOnClickListener(this);
        tvEndingSend.setOnClickListener(this);
        // The price row stays hidden until getPrice gets a successful reply.
        llPriceDescriptionSend.setVisibility(View.GONE);
        tvSendRegister.setOnClickListener(this);
        btnShareSend.setOnClickListener(this);
        btnNotShareSend.setOnClickListener(this);
        // Shared mode is the default, so the exclusive button starts grey.
        btnNotShareSend.setBackgroundColor(getResources().getColor(R.color.colorGray));
        initWheelView();
    }

    @Override
    public MapView getBaiduMap() {
        return mMapView;
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the cases below cover only this screen's own
        // views.
        super.onClick(view);
        switch (view.getId()) {
            // Each mode button sets share and recolours both buttons so exactly one shows green.
            case R.id.btn_share_send://拼车模式
                share = 1;
                btnShareSend.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                btnNotShareSend.setBackgroundColor(getResources().getColor(R.color.colorGray));
                break;

            case R.id.btn_not_share_send://独享模式
                share = 0;
                btnShareSend.setBackgroundColor(getResources().getColor(R.color.colorGray));
                btnNotShareSend.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                break;

            case R.id.tv_send_register://注册发单

                // The first tap usually only fetches a price, and a later tap sends the order once
                // isSend is true.
                submitOrder();
                break;

            case R.id.iv_back_send:
                finish();
                break;
            case R.id.tv_rule_send://分享规则
                startActivity(new Intent(this, ShareRuleActivity.class));
                break;
            case R.id.tv_time_send://设置出发时间
                // Style 1 opens the time picker and style 2 the date picker.
                showDataDialog(1);
                break;
            case R.id.tv_data_send:
                showDataDialog(2);
                break;
            case R.id.tv_starting_send://设置出发点
                // Records which end is being edited so getPoiInfo knows where the chosen place
                // goes.
                isStaring = true;
                showPopWind("您想从哪儿出发？", ll);
                break;
            case R.id.tv_ending_send://设置目的地
                isStaring = false;
                showPopWind("您想去哪儿？", ll);
                break;
            case R.id.tv_number_send:
                showCustomDialog();
                break;
        }
    }


    /**
     * 点击注册发单并提交订单的方法
     */
    private void submitOrder() {
        // The rider count is read back from the text field, so whatever the dialog or wheel last
        // wrote there wins over any earlier value.
        String temp = tvNumberSend.getText().toString().trim();
        mTextOrderBean.share = share;
        if (TextUtils.isEmpty(temp)) {
            mTextOrderBean.number = 0;
        } else {
            // The parsed value is cast to byte before the range checks below, which allow 1 to 4.
            mTextOrderBean.number = (byte) Integer.parseInt(temp);
        }

        if (mTextOrderBean.startAddress == null) {
            ToastUtil.showToast(this, "请先选择出发地点");
        } else if (mTextOrderBean.endAddress == null) {
            ToastUtil.showToast(this, "请先选择目的地");
        } else if (mTextOrderBean.number == 0) {
            ToastUtil.showToast(this, "请先选择乘车人数");
        } else if (mTextOrderBean.number > 4 || mTextOrderBean.number <= 0) {
            ToastUtil.showToast(this, "请输入正确的乘车人数");
        } else if (isSend) {
            sendOrder();
        } else {
            //去获取订单价格信息
            PoiInfo startAddress = mTextOrderBean.startAddress;
            PoiInfo endAddress = mTextOrderBean.endAddress;
            LatLng start = startAddress.location;
            LatLng end = endAddress.location;
            // Starts the same chain as countDistence: route search, then listener, then getPrice.
            mPriceUtil.seachRoute(start, end);
        }
    }

    /*
     获取价格方法
     */
    private void getPrice(double distance, int duration) {
        // The dialog cannot be cancelled, so it stays until a reply callback dismisses it.
        mProgressDialog = ProgressDialog.show(this, "", "正在计算价格……");
        mProgressDialog.setCancelable(false);
        // Cities that are missing or not listed below keep this default code.
        mCityCode = 4401;
        String city = mTextOrderBean.startAddress.city;
        // Prefixing "" turns a null city into the string "null", so the switch does not throw.
        // That string and any unlisted city keep the default set above.
        switch ("" + city) {
            case "广州市":
                mCityCode = 4401;
                break;
            case "珠海市":
                mCityCode = 4404;
                break;
            case "深圳市":
                mCityCode = 4403;
                break;
            case "佛山市":
                mCityCode = 4406;
                break;
            case "东莞市":
                mCityCode = 4419;
                break;
        }
        // A zero distance means the route search produced nothing usable, so no request is made
        // and isSend stays false.
        if (distance == 0) {
            ToastUtil.showToast(this, "距离获取失败，请稍后再试");
            mProgressDialog.dismiss();
            return;
        }
        // A sub-minute route arrives here as 0. It is raised to 1 and saved back so sendOrder
        // sends the same duration.
        if (duration == 0) {
            duration = 1;
            mMinDuration = duration;
        }
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(TokenUtil.getToken(getApplicationContext()));
            jsonParameter.put("city_code", mCityCode);
            jsonParameter.put("distance", distance);
            jsonParameter.put("time", duration);
            // The reply is parsed as a PriceBean. Both callbacks dismiss the progress dialog
            // before doing anything else.
            RetrofitHelper.getIdeaServer().distanceDetection(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.<PriceBean>compose())
                    .subscribe(new MFBaseReponse<PriceBean>(SendOrderActivity.this) {

                        @Override
                        public void failure(int i, Reader reader) {
                            mProgressDialog.dismiss();
                            ToastUtil.showToast(SendOrderActivity.this, "服务器异常，请稍后再试");
                        }

                        @Override
                        public void success(PriceBean priceBean) {
                            mProgressDialog.dismiss();
                            // Only a 200 code enables sending; any other code just shows the
                            // server message and leaves isSend unchanged.
                            if (priceBean.code == 200) {
                                isSend = true;
                                mMoney = StringUtils.doubleToString(priceBean.money);
                                tvPriceSend.setText(StringUtils.doubleToString(priceBean.money));
                                llPriceDescriptionSend.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.showToast(SendOrderActivity.this, priceBean.msg);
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
     * 确认发送订单
     */
    private void sendOrder() {
        mProgressDialog = ProgressDialog.show(this, "", "正在发送订单……");
        mProgressDialog.setCancelable(false);
        LatLng latLng = mTextOrderBean.startAddress.location;
        // The map LatLng is repacked longitude first into a LngLat and passed through bd_decrypt;
        // the result's longitude and latitude are what gets posted.
        LngLat goLngLat = CoodinateCovertor.bd_decrypt(new LngLat(latLng.longitude, latLng.latitude));
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(TokenUtil.getToken(this));
            jsonParameter.put("ride_type", 1);
            jsonParameter.put("go_start", mTextOrderBean.startDate);
            // Each area string joins the place's address with its name, with no separator between
            // them.
            jsonParameter.put("go_area", mTextOrderBean.startAddress.address + mTextOrderBean.startAddress.name);
            jsonParameter.put("to_area", mTextOrderBean.endAddress.address + mTextOrderBean.endAddress.name);
            jsonParameter.put("share", mTextOrderBean.share);
            jsonParameter.put("ride_number", mTextOrderBean.number);
            jsonParameter.put("go_longitude", goLngLat.getLongitude());
            jsonParameter.put("go_latitude", goLngLat.getLantitude());
            latLng = mTextOrderBean.endAddress.location;
            LngLat toLngLat = CoodinateCovertor.bd_decrypt(new LngLat(latLng.longitude, latLng.latitude));
            jsonParameter.put("to_longitude", toLngLat.getLongitude());
            jsonParameter.put("to_latitude", toLngLat.getLantitude());
            jsonParameter.put("city_code", mCityCode);
            // These three values come from the last pricing run, not from a new route search.
            jsonParameter.put("time", mMinDuration);
            jsonParameter.put("distance", mMinDistance);
            RetrofitHelper.getIdeaServer().sendRideOrder(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.<RideBean>compose())
                    .subscribe(new MFBaseReponse<RideBean>(SendOrderActivity.this) {
                        @Override
                        public void success(RideBean rideBean) {
                            mProgressDialog.dismiss();
                            // A non-200 code or an empty ride_id counts as failure: the message is
                            // shown and the screen closes without opening the route screen.
                            if (rideBean.code != 200 || TextUtils.isEmpty(rideBean.ride_id)) {
                                ToastUtil.showToast(SendOrderActivity.this, rideBean.msg);
                                finish();
                                return;
                            }
                            //发单成功后跳转下一个页面
                            OrderData orderData = new OrderData();
                            orderData.startAddress = mTextOrderBean.startAddress;
                            orderData.endAddress = mTextOrderBean.endAddress;
                            orderData.peopleNumber = mTextOrderBean.number;
                            orderData.data = mTextOrderBean.startDate;
                            orderData.rideID = rideBean.ride_id;
                            // The order is both kept in StaticData and sent as an intent extra,
                            // then this screen finishes so back does not return to it.
                            StaticData.orderData = orderData;
                            Intent intent = new Intent(SendOrderActivity.this, RouteInformationActivity.class);
                            intent.putExtra(SEND_ORDER, orderData);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void failure(int i, Reader reader) {
                            mProgressDialog.dismiss();
                            ToastUtil.showToast(SendOrderActivity.this, "服务器异常，请稍后再试");
                            // A transport failure also closes the screen, so the entered order is
                            // discarded.
                            finish();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /**
     * 用dialog实现时间选择器
     *
     * @param style style = 1 时间选择器 style = 2 日期选择器
     */
    private void showDataDialog(int style) {

        // Both pickers open at the current values of the shared calendar, so reopening shows the
        // last choice.
        if (style == 1) {

            new TimePickerDialog(
                    SendOrderActivity.this,
                    new TimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                              int minute) {
                            //修改日历的时和分
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            // Formatting the whole calendar keeps seconds from when the calendar
                            // was created, because only hour and minute change here.
                            calendar.set(Calendar.MINUTE, minute);
                            mTime = mFormatTime.format(calendar.getTime());
                            tvTimeSend.setText(mTime);
                            mTextOrderBean.startDate = mDate + mTime;
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), true
            ).show();
        } else {
            DatePickerDialog mDialog = new DatePickerDialog(
                    SendOrderActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        //选定日期时触发的监听器
                        public void onDateSet(DatePicker datePicker, int year,
                                              int month, int dayOfMonth) {

                            // DatePicker months are zero-based like Calendar months, so they pass
                            // straight through.
                            calendar.set(year, month, dayOfMonth);
                            mDate = mFormatter.format(calendar.getTime());
                            tvData.setText(mDate);
                            mTextOrderBean.startDate = mDate + mTime;
                        }
                    }, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            mDialog.show();
        }
    }

    @Override
    public void getPoiInfo(PoiInfo poiInfo) {
        // isStaring is set by the start and end clicks before the search popup opens, and it picks
        // which end this place fills.
        if (isStaring) {
            tvStartingSend.setText(poiInfo.name);
            refurbish(poiInfo, null);
        } else {
            tvEndingSend.setText(poiInfo.name);
            refurbish(null, poiInfo);
            tvEndingSend.setTextColor(getResources().getColor(R.color.colorBlack));
        }
        // The old price no longer holds, so the order waits for the new one.
        isSend = false;
        countDistence();
    }


    /**
     * 刷新包存对象中的信息
     *
     * @param start 普通实体类
     * @param end   实体类
     */
    private void refurbish(PoiInfo start, PoiInfo end) {
        // A null argument leaves that end unchanged, so refurbish(null, null) only repaints both
        // labels from the stored order.
        if (start != null) {
            mTextOrderBean.startAddress = start;
        }
        if (end != null) {
            mTextOrderBean.endAddress = end;
        }
        // Labels are only updated for ends that are set, so an unset end keeps its placeholder
        // text and colour.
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

    /**
     * 计算距离
     */
    private void countDistence() {
        // Place callbacks can arrive before initData has created mPriceUtil, and then no route is
        // searched.
        if (mPriceUtil == null) {
            return;
        }
        PoiInfo startAddress = mTextOrderBean.startAddress;
        PoiInfo endAddress = mTextOrderBean.endAddress;
        LatLng start = null;
        LatLng end = null;
        if (startAddress != null) {
            start = startAddress.location;
        }
        if (endAddress != null) {
            end = endAddress.location;
        }

        // Routing needs both ends, so picking only the first place searches nothing.
        if (start == null || end == null) {
            return;
        }
        mPriceUtil.seachRoute(start, end);
    }

    /**
     * 初始化乘车人数选择器
     */
    private void initWheelView() {
        //初始化WheelView
        mWheelView.setCyclic(false);
        mWheelView.setItemHeight(DisplayUtil.dp2px(this, 30));
        WheelAdapter wheelAdapter = new WheelAdapter() {
            // Four fixed entries, so selection indices run from 0 to 3.
            String[] data = {"1人", "2人", "3人", "4人"};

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
                // Always answers 0 whatever item is asked for.
                return 0;
            }
        };
        mWheelView.setAdapter(wheelAdapter);
        mWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                // Index 0 means one rider, so the count is the index plus one; it is written both
                // to the label and to the order.
                count = i + 1;
                tvNumberSend.setText(count + "");
                mTextOrderBean.number = (byte) count;
            }
        });
    }

    /**
     * 乘车人数点击方法
     */
    private void showCustomDialog() {
        List<String> names = new ArrayList<>();
        names.add("1");
        names.add("2");
        names.add("3");
        names.add("4");
        showDialog(new CustomSelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the names list, so position 0 shows "1" up to position 3
                // showing "4". The text is read back later by submitOrder.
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
                }
            }
        }, names);
    }

    private CustomSelectDialog showDialog(CustomSelectDialog.SelectDialogListener listener, List<String> names) {
        CustomSelectDialog dialog = new CustomSelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        dialog.setItemColor(R.color.colorAccent, R.color.colorPrimary);
        // The dialog is built in every case but shown only while the activity is not finishing,
        // since showing a window on a closing activity can fail.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}

/*
 * Runs the passenger's express-delivery form: the user picks a start point and a destination
 * through a pop-up chooser, fills in sender, parcel and receiver fields, then submits one order. A
 * tap on either address field sets isStatring before the chooser opens, and getPoiInfo later reads
 * that flag to store the chosen point as the start or the end address in mTextOrderBean.
 * sendExpressOrder reads both stored addresses and the form, stops at the first failed check,
 * builds a JSON body and posts it through RetrofitHelper. A progress dialog that cannot be
 * cancelled stays up until the success or failure callback runs.
 */
package com.rendador.sharecar.activity.passenger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.BasesMapViewActivity;
import com.rendador.sharecar.activity.ExpressageRuleActivity;
import com.rendador.sharecar.bean.LngLat;
import com.rendador.sharecar.bean.RideBean;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.servce.LocationService;
import com.rendador.sharecar.utils.CoodinateCovertor;
import com.rendador.sharecar.utils.StringUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class ExpressDeliveryActivity extends BasesMapViewActivity {
    /**
     * Created anew on each submission after validation passes, and dismissed in both network
     * callbacks.
     */
    private ProgressDialog mProgressDialog;

    private View ll;
    private ImageView ivBackSend;
    private TextView tvRuleSend;
    private TextView tvStartingExpress;
    private TextView tvEndingExpress;
    private EditText tvSendNameExpress;
    private EditText tvSendNumberExpress;
    private EditText etLongExpress;
    private EditText etWidthExpress;
    private EditText etHeightExpress;
    private EditText tvGoodTypeExpress;
    private EditText tvGoodWeightExpress;
    private EditText tvReceiveNameExpress;
    private EditText tvReceiveNumberExpress;
    private MapView mvExpress;
    private Button btnExpress;
    private TextView etStrAdr;
    private TextView etEndAdr;
    /**
     * Set to true by a tap on the start field and to false by a tap on the destination field.
     * getPoiInfo uses it to pick the slot, so a point that arrives with no prior tap is stored as
     * the end address.
     */
    private Boolean isStatring=false;
    private LocationService locationService;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_express_delivery;
    }

    @Override
    public MapView getBaiduMap() {
        // Returns null until initView has assigned mvExpress.
        return mvExpress;
    }

    @Override
    public void initView() {
        ll= findViewById(R.id.ll);
        ivBackSend = findViewById(R.id.iv_back_send);
        tvRuleSend = findViewById(R.id.tv_rule_send);
        tvStartingExpress = findViewById(R.id.tv_starting_express);
        tvEndingExpress = findViewById(R.id.tv_ending_express);
        tvSendNameExpress = findViewById(R.id.tv_send_name_express);
        tvSendNumberExpress = findViewById(R.id.tv_send_number_express);
        etLongExpress = findViewById(R.id.et_long_express);
        etWidthExpress = findViewById(R.id.et_width_express);
        etHeightExpress = findViewById(R.id.et_height_express);
        tvGoodTypeExpress = findViewById(R.id.tv_good_type_express);
        tvGoodWeightExpress = findViewById(R.id.tv_good_weight_express);
        tvReceiveNameExpress = findViewById(R.id.tv_receive_name_express);
        tvReceiveNumberExpress = findViewById(R.id.tv_receive_number_express);
        mvExpress = findViewById(R.id.mv_express);
        btnExpress = findViewById(R.id.btn_express);
        etStrAdr = findViewById(R.id.et_str_adr);
        etEndAdr = findViewById(R.id.et_end_adr);

        // The activity itself is the listener for all five views, and onClick tells them apart by
        // view id.
        ivBackSend.setOnClickListener(this);
        tvRuleSend.setOnClickListener(this);
        tvStartingExpress.setOnClickListener(this);
        tvEndingExpress.setOnClickListener(this);
        btnExpress.setOnClickListener(this);
        // city is inherited; when it already holds a name, it is passed to setCity once the views
        // exist.
        if (!TextUtils.isEmpty(city)) {
            setCity(city);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class gets the click first, and then the switch below handles this screen's own
        // ids.
        super.onClick(view);
        switch (view.getId()){
            case R.id.iv_back_send:
                finish();
                break;
            case R.id.tv_rule_send:
                startActivity(new Intent(this,ExpressageRuleActivity.class));
                break;
            case R.id.btn_express:
                sendExpressOrder();
                break;
            case R.id.tv_ending_express: //目的地
                // The flag must be set before the chooser opens, because the selection comes back
                // later through getPoiInfo.
                isStatring=false;
                showPopWind("选择目的地？",ll);
                break;
            case R.id.tv_starting_express: //出发地
                isStatring=true;
                showPopWind("选择出发地",ll);
                break;
        }
    }

    /**
     * 快递下单
     */
    private void sendExpressOrder() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String date = formatter.format(curDate);
        // Address plus name, or an empty string when no point was chosen. A non-empty value
        // therefore means startAddress is set, which the coordinate lookup further down depends
        // on.
        String goArea = mTextOrderBean.startAddress == null ? "" : mTextOrderBean.startAddress.address+ mTextOrderBean.startAddress.name;
        String toArea = mTextOrderBean.endAddress == null ? "" : mTextOrderBean.endAddress.address+ mTextOrderBean.endAddress.name;
        String sName = tvSendNameExpress.getText().toString().trim();
        String sPhone = tvSendNumberExpress.getText().toString().trim();
        String longth = etLongExpress.getText().toString().trim();
        String width = etWidthExpress.getText().toString().trim();
        String height = etHeightExpress.getText().toString().trim();
        String type = tvGoodTypeExpress.getText().toString().trim();
        String weight = tvGoodWeightExpress.getText().toString().trim();
        String rName = tvReceiveNameExpress.getText().toString().trim();
        String rPhone = tvReceiveNumberExpress.getText().toString().trim();
        // Checks run in this order: both addresses, sender name, sender phone present and in
        // mobile format, all three dimensions, then receiver name and phone. Only the first
        // failure shows a toast before returning. Goods type and weight are not checked and are
        // sent as typed.
        if (TextUtils.isEmpty(goArea)||TextUtils.isEmpty(toArea)) {
            ToastUtil.showToast(this, "地址不能为空");
            return;
        }if (!TextUtils.isEmpty(sName)) {
            if (TextUtils.isEmpty(sPhone)){
                    ToastUtil.showToast(this, "号码不能为空");
                    return;
            }if(!StringUtils.isMobileNum(sPhone)) {
                ToastUtil.showToast(this, "请输入正确的手机号码");
                return;
            }
        } else {
            ToastUtil.showToast(this, "寄件人名字不能为空");
            return;
        }
        if (TextUtils.isEmpty(longth)||TextUtils.isEmpty(width)||TextUtils.isEmpty(height)) {
            ToastUtil.showToast(this, "请输入快递尺寸");
            return;
        }

        if (!TextUtils.isEmpty(rName)) {
            if (TextUtils.isEmpty(rPhone)){
                ToastUtil.showToast(this, "号码不能为空");
                return;
            }if(!StringUtils.isMobileNum(rPhone)) {
                ToastUtil.showToast(this, "请输入正确的手机号码");
                return;
            }
        } else {
            ToastUtil.showToast(this, "收件人名字不能为空");
            return;
        }
        // Packs the sizes into one string. For example, width 10, height 20, weight 3 and length
        // 30 give "{width=10;height=20;weight=3;length=30;};".
        String item_size = "{width=" +width + ";height=" + height + ";weight="+weight+";length="+longth+";};";
        // Shown before the request starts and made non-cancellable, so the form cannot be
        // submitted again while a request is pending.
        mProgressDialog = ProgressDialog.show(this, "", "正在发送订单……");
        mProgressDialog.setCancelable(false);
        LatLng latLng = mTextOrderBean.startAddress.location;
        // LngLat takes longitude first. The point passes through CoodinateCovertor.bd_decrypt
        // before its longitude and latitude go into the body.
        LngLat goLngLat = CoodinateCovertor.bd_decrypt(new LngLat(latLng.longitude, latLng.latitude));
        try {
            JsonParameter jsonParameter = new JsonParameter();
            // The user's token from TokenUtil goes into the body along with the order fields.
            jsonParameter.putToken(TokenUtil.getToken(this));
            jsonParameter.put("ride_type", 2);
            // The order's start time is the moment of submission, formatted with the pattern
            // defined above.
            jsonParameter.put("go_start", date);
            jsonParameter.put("go_area", goArea);
            jsonParameter.put("to_area", toArea);
            jsonParameter.put("go_longitude", goLngLat.getLongitude());
            jsonParameter.put("go_latitude", goLngLat.getLantitude());
            // latLng is reused for the destination. The toArea check guarantees endAddress is set
            // here.
            latLng = mTextOrderBean.endAddress.location;
            LngLat toLngLat = CoodinateCovertor.bd_decrypt(new LngLat(latLng.longitude, latLng.latitude));
            jsonParameter.put("to_longitude", toLngLat.getLongitude());
            jsonParameter.put("to_latitude", toLngLat.getLantitude());
            jsonParameter.put("item_size", item_size);
            jsonParameter.put("consignee_phone", rPhone);
            jsonParameter.put("consignee_name", rName);
            jsonParameter.put("goods_type", type);
            // The amount is sent as the fixed string "20.0", whatever the entered size or weight.
            jsonParameter.put("money", "20.0");
            // The scheduler composition from MFNetworkScheduler is applied before subscribing, and
            // the results arrive through the MFBaseReponse callbacks below.
            RetrofitHelper.getIdeaServer()
                    .sendRideOrder(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<RideBean>(this) {
                        @Override
                        public void success(RideBean rideBean) {
                            mProgressDialog.dismiss();
                            // Only code 200 with a non-empty ride_id posts the sticky event 274
                            // and closes the screen. The server message is shown as a toast on
                            // every success callback, whether or not the order was accepted.
                            if (rideBean.code == 200) {
                                if (!TextUtils.isEmpty(rideBean.ride_id)) {
                                    EventBus.getDefault().postSticky(274);
                                    ExpressDeliveryActivity.this.finish();
                                }
                            }
                            ToastUtil.showToast(ExpressDeliveryActivity.this, rideBean.msg);
                        }

                        @Override
                        public void failure(int statusCode, Reader body) {
                            // On failure the dialog is closed and the form stays as it was, so the
                            // user can submit again.
                            mProgressDialog.dismiss();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initLocation(BDLocation location) {
        // The city from the location fix replaces the field, and setCity is called only when that
        // name is non-empty.
        city = location.getCity();
        if (TextUtils.isEmpty(city)) {
            return;
        }else {
            setCity(city);
        }
    }

    @Override
    public void getPoiInfo(PoiInfo poiInfo) {
        // The selected point is stored as the start or end address according to the last field
        // tapped. Its field shows address followed by name, the same joining used when the order
        // is sent, and the text turns black.
        if(isStatring) {
            mTextOrderBean.startAddress = poiInfo;
            tvStartingExpress.setText(poiInfo.address + poiInfo.name);
            tvStartingExpress.setTextColor(getResources().getColor(R.color.colorBlack));
        }else {
            mTextOrderBean.endAddress = poiInfo;
            tvEndingExpress.setText(poiInfo.address +poiInfo.name);
            tvEndingExpress.setTextColor(getResources().getColor(R.color.colorBlack));
        }
    }

    @Override
    protected void setCity(String city) {

    }

}

/*
 * Shows one open ride order from the intent and lets the driver take it. onCreate stores the
 * Serializable extra "bean" before initView fills every text view from it. The take button calls
 * takeOver, which sends the saved session token fields and the ride id to the server. On code 200
 * the screen shows a success toast and closes; any other code shows the server's msg, and a failed
 * call shows a generic server error.
 */
package com.rendador.sharecar.activity.driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.DriversTakeOver;
import com.rendador.sharecar.bean.HomeDriver;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * An open order (extra "bean", HomeDriver.DataBean) that the driver can take.
 */
public class DriverTravelActivity extends AppCompatActivity {

    private HomeDriver.DataBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_travel);
        SBUtils.setImmersion(getWindow());
        // This must come before initView, which reads bean for each field. A launch without this
        // extra leaves bean null.
        bean = (HomeDriver.DataBean) getIntent().getSerializableExtra("bean");
        initView();
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_time_travel)).setText(bean.getGo_start());
        ((TextView) findViewById(R.id.tv_start_travel)).setText(bean.getGo_area());
        ((TextView) findViewById(R.id.tv_end_travel)).setText(bean.getTo_area());
        ((TextView) findViewById(R.id.tv_number_travel)).setText(bean.getRide_number() == 0 ? "市内快递" : bean.getRide_number() + "人乘坐");
        ((TextView) findViewById(R.id.tv_price_travel)).setText(bean.getMoney());
        ((TextView) findViewById(R.id.tv_name_travel)).setText(bean.getUser_name());
        ((TextView) findViewById(R.id.tv_phone_travel)).setText(bean.getUser_phone());
        Button btnTake = findViewById(R.id.btn_take_travel);
        btnTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeOver();
            }
        });
    }

    private void takeOver() {
        // The session fields come straight from the saved Token. token_createtime and ride_id are
        // appended to an empty string so they fit the string map.
        Token token = TokenUtil.getToken(this);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("token", token.token);
        requestMap.put("token_createtime", token.token_createtime + "");
        requestMap.put("token_self", token.token_self);
        requestMap.put("login_token", token.loginToken);
        requestMap.put("ride_id", bean.getRide_id() + "");
        RetrofitHelper.getIdeaServer().getdriversTakeOver(requestMap)
                .compose(MFNetworkScheduler.INSTANCE.<DriversTakeOver>compose())
                .subscribe(new MFBaseReponse<DriversTakeOver>(this) {
                    @Override
                    public void success(DriversTakeOver driversTakeOver) {
                        // A delivered reply can still be a refusal. Only code 200 counts as taken,
                        // and only then does the activity close.
                        if (driversTakeOver.getCode() == 200) {
                            ToastUtil.showToast(DriverTravelActivity.this, "接单成功");
                            finish();
                        } else {
                            ToastUtil.showToast(DriverTravelActivity.this, driversTakeOver.getMsg());
                        }
                    }

                    @Override
                    public void failure(int code, Reader errorBody) {
                        ToastUtil.showToast(DriverTravelActivity.this, "服务器异常，请稍后再试");
                    }
                });
    }
}

/*
 * Registers a passenger account from a phone number, password and SMS code. initView makes the
 * activity itself the listener for every clickable widget, the checkbox and the radio group.
 * onClick reads the three fields and hands them to register, or passes the phone field to sendSms
 * to request a code. sendSms locks the code button behind a 60 second countdown and calls the sms
 * endpoint. register validates the input, shows a progress dialog and posts the fields together
 * with userType() to the register endpoint. Picking the driver radio option opens
 * DriverRegisterActivity instead.
 */
package com.rendador.sharecar.activity.passenger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.RegisterActivity;
import com.rendador.sharecar.activity.driver.DriverRegisterActivity;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.network.ApiServer;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.StringUtils;
import com.rendador.sharecar.utils.ToastUtil;

import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

public class PassengerRegisterActivity extends AppCompatActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView ivBack;
    private EditText etName;
    private EditText etPassWorld;
    private EditText etVerificationCod;
    private TextView tvAgreement;
    private TextView tvBack;
    private TextView tvVerificationCod;
    private Button tvRegister;
    private CheckBox cbAgreement;
    private RadioGroup rgUser;
    private ProgressDialog mProgressDialog;

    public static Activity activity;
    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_register);
        SBUtils.setImmersion(getWindow());
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back_register);
        etName = findViewById(R.id.et_user_name_register);
        etPassWorld = findViewById(R.id.et_pass_world_register);
        etVerificationCod = findViewById(R.id.et_verification_cod_register);
        tvAgreement = findViewById(R.id.tv_agreement_register);
        tvBack = findViewById(R.id.tv_back);
        tvVerificationCod = findViewById(R.id.tv_verification_cod_register);
        tvRegister = findViewById(R.id.tv_register);
        cbAgreement = findViewById(R.id.cb_agreement_register);
        rgUser = findViewById(R.id.rg_user);

        // The checkbox state and the radio default are set before their listeners are attached, so
        // these initial values trigger neither the clickability toggle nor the jump to driver
        // registration.
        cbAgreement.setChecked(true);
        cbAgreement.setOnCheckedChangeListener(this);
        rgUser.check(R.id.rb1_register);

        tvBack.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvVerificationCod.setOnClickListener(this);
        rgUser.setOnCheckedChangeListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unticking the agreement box makes the register button ignore taps, and ticking it again
        // restores them.
        if (isChecked) {
            tvRegister.setClickable(true);
        } else {
            tvRegister.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The activity listens on five views; an id not matched here falls through with no action.
        switch (v.getId()) {
            case R.id.tv_register:
                //注册
                String name = etName.getText().toString().trim();
                String pwd = etPassWorld.getText().toString().trim();
                String code = etVerificationCod.getText().toString().trim();
                register(name, pwd, code);
                break;
            case R.id.tv_agreement_register:
                //用户协议
                startActivity(new Intent(this, UserProActivity.class));
                break;
            case R.id.iv_back_register:
                finish();
                break;
            case R.id.tv_verification_cod_register:
                //获取验证码
                sendSms(etName.getText().toString().trim());
                break;
            case R.id.tv_back:
                // The text back link opens RegisterActivity and then finishes this screen, while
                // the image back button at iv_back_register only finishes it.
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
                break;
        }
    }

    private void sendSms(String phone) {
        // The number is checked before the timer starts, so an invalid number leaves the code
        // button usable.
        if (!StringUtils.isMobileNum(phone)) {
            ToastUtil.showToast(PassengerRegisterActivity.this, "请输入正确的手机号，目前仅支持大陆号码");
            return;
        }
        tvVerificationCod.setBackgroundResource(R.mipmap.bg_gray);
        tvVerificationCod.setClickable(false);
        // The button is disabled for the 60 second window, and onFinish restores its text,
        // background and clickability. Integer division in onTick shows whole seconds, so 42700 ms
        // remaining displays 42s.
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvVerificationCod.setText("请稍后(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                tvVerificationCod.setText("获取验证码");
                tvVerificationCod.setBackgroundResource(R.mipmap.rounded_rectangle);
                tvVerificationCod.setClickable(true);
            }
        };
        countDownTimer.start();
        // The request goes out right after the countdown starts, so the button stays locked for
        // the full minute whatever the call returns.
        RetrofitHelper.getIdeaServer().sms(phone)
                .compose(MFNetworkScheduler.INSTANCE.<BaseBean>compose())
                .subscribe(new MFBaseReponse<BaseBean>(this) {
                    @Override
                    public void success(BaseBean baseBean) {
                        // Both branches show the server's msg, so success and rejection differ
                        // only in the text the server sends.
                        if (baseBean.code == 200) {
                            ToastUtil.showToast(PassengerRegisterActivity.this, baseBean.msg);
                        } else {
                            ToastUtil.showToast(PassengerRegisterActivity.this, baseBean.msg);
                        }
                    }

                    @Override
                    public void failure(int statusCode, Reader error) {

                    }
                });

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // The passenger option needs no action on this screen; the driver option opens the
            // driver form on top of this one.
            case R.id.rb1_register://乘客注册
                break;
            case R.id.rb2_register://车主注册
                startActivity(new Intent(this, DriverRegisterActivity.class));
                break;
        }
    }


    /**
     * Sent as user_type in the register request; because it is protected, a subclass can override
     * it to register another type.
     */
    protected int userType() {
        return 1;
    }

    // 注册接口
    public void register(final String mobile, String password, String code) {
        if (StringUtils.isEmpty(mobile)) {
            ToastUtil.showToast(this, "手机号不能为空");
            return;
        }

        if (!StringUtils.isMobileNum(mobile)) {
            ToastUtil.showToast(this, "手机号不正确");
            return;
        }

        if (StringUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "密码不能为空");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(this, "验证码不能为空");
            return;
        }

        // The length counts the trimmed password and allows 6 to 16 characters, so "12345" is
        // rejected, as is any 17-character value.
        if (password.length() < 6 || password.length() > 16) {
            ToastUtil.showToast(this, "密码为6到16位");
            return;
        }

        // The dialog is created only after validation passes, and both the success and failure
        // callbacks dismiss it.
        mProgressDialog = ProgressDialog.show(this, "", "正在注册……");
        ApiServer apiServer = RetrofitHelper.getIdeaServer();
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.put("user_type", userType());
            jsonParameter.put("user_phone", mobile);
            jsonParameter.put("user_password", password);
            jsonParameter.put("code", code);
            apiServer.register(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.<BaseBean>compose())
                    .subscribe(new MFBaseReponse<BaseBean>(this) {
                        @Override
                        public void success(BaseBean baseBean) {
                            mProgressDialog.dismiss();
                            if (baseBean.code == 200) {
                                ToastUtil.showToast(PassengerRegisterActivity.this, "注册成功");
                                // The phone number is saved under USER_NAME before
                                // RegisterActivity opens; this activity is not finished here.
                                SpUtils.putString(PassengerRegisterActivity.this, "USER_NAME", mobile);
                                startActivity(new Intent(PassengerRegisterActivity.this, RegisterActivity.class));
                            } else {
                                ToastUtil.showToast(PassengerRegisterActivity.this, baseBean.msg);
                            }
                        }

                        @Override
                        public void failure(int statusCode, @Nullable Reader error) {
                            mProgressDialog.dismiss();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}

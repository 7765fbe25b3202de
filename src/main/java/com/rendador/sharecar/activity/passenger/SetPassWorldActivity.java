/*
 * Password reset screen that asks for a phone, an SMS code and the new password twice. The phone
 * field is prefilled from the value saved under "USER_NAME". Requesting a code checks the number,
 * disables the code button for a 60-second countdown held in timer, and calls sms. Submitting
 * checks the fields, then sends code, new_password and user_phone to setPwd. A reply with code 200
 * clears the token, opens RegisterActivity, posts MessageEvents tagged for both MainActivity and
 * MainDriverActivity, and finishes. onDestroy cancels any running countdown.
 */
package com.rendador.sharecar.activity.passenger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.MainActivity;
import com.rendador.sharecar.MainDriverActivity;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.RegisterActivity;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.MessageEvent;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.StringUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class SetPassWorldActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView ivBackRegister;
    private EditText etUserNameRegister;
    private EditText etVerificationCodRegister;
    private TextView tvVerificationCodRegister;
    private EditText etPassWorld1Register;
    private EditText etPassWorld2Register;
    private Button tvRegister;
    /**
     * Holds the latest countdown so onDestroy can cancel it; otherwise a running CountDownTimer
     * would keep calling onTick on this screen's views after it is destroyed.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pass_world);
        SBUtils.setImmersion(getWindow());

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
    }

    private void initView() {
        ivBackRegister = findViewById(R.id.iv_back_register);
        etUserNameRegister = findViewById(R.id.et_user_name_register);
        etVerificationCodRegister = findViewById(R.id.et_verification_cod_register);
        tvVerificationCodRegister = findViewById(R.id.tv_verification_cod_register);
        etPassWorld1Register = findViewById(R.id.et_pass_world1_register);
        etPassWorld2Register = findViewById(R.id.et_pass_world2_register);
        tvRegister = findViewById(R.id.tv_register);


        ivBackRegister.setOnClickListener(this);
        tvVerificationCodRegister.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        // Reads the same "USER_NAME" key that SetActivity uses for logout; an empty value leaves
        // the field blank.
        String phone = SpUtils.getString(getApplicationContext(), "USER_NAME");
        if (!TextUtils.isEmpty(phone)){
            etUserNameRegister.setText(phone);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_register:
                finish();
                break;
            case R.id.tv_verification_cod_register://获取验证码
                // Format checking happens in sendSms, not here.
                String phone = etUserNameRegister.getText().toString().trim();
                sendSms(phone);
                break;
            case R.id.tv_register://提交新密码
                String user_mobile= etUserNameRegister.getText().toString().trim();
                String verificationCode= etVerificationCodRegister.getText().toString().trim();
                String passworld1= etPassWorld1Register.getText().toString().trim();
                String passworld2= etPassWorld2Register.getText().toString().trim();

                // Checks run in this order: phone and both passwords present, then code present,
                // then the two passwords equal. For example, filled passwords with an empty code
                // show "验证码不能为空" and send nothing.
                if (!TextUtils.isEmpty(user_mobile)  && !TextUtils.isEmpty(passworld1) && !TextUtils.isEmpty(passworld2)){
                    //手机号和密码不为空
                    if (TextUtils.isEmpty(verificationCode)){
                        ToastUtil.showToast(this, "验证码不能为空");
                    }else{
                        // Compares the trimmed texts, so "abc " and "abc" count as equal.
                        if (passworld1.equals(passworld2)){
                            // Arguments go in password, code, phone order to match the method's
                            // parameters.
                            setPassworld( passworld1,  verificationCode,  user_mobile);
                        }else{
                            ToastUtil.showToast(this, "两次密码必须一致");
                        }
                    }


                } else {
                    ToastUtil.showToast(this, "账号或密码不能为空");
                }


                break;
        }
    }

    /**
     * Sends the reset request behind a non-cancelable dialog; both callbacks dismiss it.
     */
    private void setPassworld(String passworld1, String verificationCode, String user_mobile) {
        final ProgressDialog mProgressDialog = ProgressDialog.show(this, "", "提交数据");
        mProgressDialog.setCancelable(false);

        try {

            JsonParameter mJsonParameter = new JsonParameter();
               mJsonParameter.put("code", verificationCode);
            mJsonParameter.put("new_password",passworld1);
            mJsonParameter.put("user_phone", user_mobile);

              RetrofitHelper.getIdeaServer().setPwd(mJsonParameter.getBody())
                .compose(MFNetworkScheduler.INSTANCE.<BaseBean>compose())
                .subscribe(new MFBaseReponse<BaseBean>(this) {
                    @Override
                    public void success(BaseBean baseBean) {
                        mProgressDialog.dismiss();
                        // A reply that arrives in success can still carry a non-200 code; then
                        // only the server message is shown and the form stays open for another
                        // try.
                        if (baseBean.code == 200) {
                            ToastUtil.showToast(SetPassWorldActivity.this, baseBean.msg);
                            // Clears the token before opening RegisterActivity; events are posted
                            // for both MainActivity.TAG and MainDriverActivity.TAG, not just one.
                            TokenUtil.clear(getApplicationContext());
                            startActivity(new Intent(SetPassWorldActivity.this,RegisterActivity.class));
                            EventBus.getDefault().post(new MessageEvent(MainActivity.TAG));
                            EventBus.getDefault().post(new MessageEvent(MainDriverActivity.TAG));
                            finish();
                        } else {
                            ToastUtil.showToast(SetPassWorldActivity.this, baseBean.msg);
                        }
                    }

                    @Override
                    public void failure(int code, Reader errorBodyReader) {
                        // Only the dialog is closed; no message is shown.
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
     * 发送验证码
     */
    private void sendSms(String phone) {
        // An invalid number shows a toast and returns before the button is disabled, so neither a
        // countdown nor a request starts.
        boolean matches = StringUtils.isMobileNum(phone);
        if (!matches) {
            ToastUtil.showToast(SetPassWorldActivity.this, "请输入正确的手机号，目前仅支持大陆号码");
            return;
        }
        // The button stays unclickable for the whole countdown, so repeated taps cannot start a
        // second timer or send another SMS request.
        tvVerificationCodRegister.setBackgroundResource(R.mipmap.bg_gray);
        tvVerificationCodRegister.setClickable(false);

        // Runs 60000 ms with a tick every 1000 ms; the label shows whole seconds by integer
        // division, so 59400 ms left reads "(59s)".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvVerificationCodRegister.setText("请稍后(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // Restores the label, background and clickability changed above, so a new request
                // is possible again.
                tvVerificationCodRegister.setText("获取验证码");
                tvVerificationCodRegister.setBackgroundResource(R.mipmap.rounded_rectangle);
                tvVerificationCodRegister.setClickable(true);
            }
        }.start();


        // The request goes out right after the countdown starts, and the phone is passed directly
        // rather than in a JSON body.
        RetrofitHelper.getIdeaServer().sms(phone)
                .compose(MFNetworkScheduler.INSTANCE.<BaseBean>compose())
                .subscribe(new MFBaseReponse<BaseBean>(this) {
                    @Override
                    public void success(BaseBean baseBean) {

                        // Both branches show the server message; neither stops the countdown.
                        if (baseBean.code == 200) {
                            ToastUtil.showToast(SetPassWorldActivity.this, baseBean.msg);

                        } else {
                            ToastUtil.showToast(SetPassWorldActivity.this, baseBean.msg);
                        }
                    }

                    // A failed request shows nothing, and the countdown keeps running until
                    // onFinish re-enables the button.
                    @Override
                    public void failure(int code, Reader errorBodyReader) {

                    }
                });

    }
}

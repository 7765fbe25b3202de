/*
 * Binds a phone number to a third-party login: the login token and its type come in the launching
 * intent, the user asks for an SMS code, then submits the number and the code. Asking for a code
 * starts a 60-second countdown that blocks the request view. The countdown is undone early if the
 * server rejects the request or fails. Submitting checks the input in onClick, then bindPhone
 * posts the token under a key chosen by type; on code 200 it stores the number and opens
 * RegisterActivity. The timer field is shared by sendSms, its callbacks and onDestroy.
 */
package com.rendador.sharecar.activity;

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
import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.StringUtils;
import com.rendador.sharecar.utils.ToastUtil;

import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * Description : 三方登录绑定手机号
 * <p>
 * PackageName : com.rendador.sharecar.activity
 */
public class BindPhoneNoActivity extends AppCompatActivity implements View.OnClickListener {

    //intent匹配
    public static final String TAG = "BindPhoneNoActivity";
    /**
     * Key of the int extra that holds the login type, while the token itself is read under the TAG
     * key, so the launching screen must put both under these exact keys.
     */
    public static final String BIND_TYPE = "TOKEN_TYPE";
    private ImageView ivBackBind;
    private EditText etUserNameBind;
    private EditText etVerificationCodBind;
    private TextView tvVerificationCodBind;
    private Button tvBind;
    //传递过来的数据
    private String mToken;
    /**
     * Login type from the intent: 1, 2 and 3 choose the token key in bindPhone, and 0 makes
     * bindPhone report an error and close the screen. 0 is also the value when the extra is
     * absent.
     */
    private int mType;
    /**
     * Holds the latest countdown; the SMS callbacks and onDestroy reach it through this field, so
     * they act on whichever timer was started last.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_no);
        SBUtils.setImmersion(getWindow());
        initView();
        //intent信息
        Intent intent = getIntent();
        mToken = intent.getStringExtra(TAG);
        mType = intent.getIntExtra(BIND_TYPE,0);
    }

    /**
     * 寻找控件，并设置监听器
     */
    private void initView() {
        ivBackBind = findViewById(R.id.iv_back_bind);
        etUserNameBind = findViewById(R.id.et_user_name_bind);
        etVerificationCodBind = findViewById(R.id.et_verification_cod_bind);
        tvVerificationCodBind = findViewById(R.id.tv_verification_cod_bind);
        tvBind = findViewById(R.id.tv_bind);
        //设置监听器
        ivBackBind.setOnClickListener(this);
        tvBind.setOnClickListener(this);
        tvVerificationCodBind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //绑定手机号
            case R.id.tv_bind:
                String userName = etUserNameBind.getText().toString().trim();
                String verificationcode = etVerificationCodBind.getText().toString().trim();
                // The number is checked before the code, so with both invalid only the number
                // message shows; the request is sent only when both checks pass.
                if(!StringUtils.isMobileNum(userName)){
                    ToastUtil.showToast(this,"手机号码不正确");
                }else if (TextUtils.isEmpty(verificationcode)){
                    ToastUtil.showToast(this,"验证码为空");
                }else{
                    bindPhone(userName,verificationcode,mType);
                }
                break;
            //返回
            case R.id.iv_back_bind:
                finish();
                break;
            //获取验证码
            case R.id.tv_verification_cod_bind:
                String name = etUserNameBind.getText().toString().trim();
                // The number is not checked here; sendSms validates it before doing anything.
                sendSms(name);
                break;
        }
    }

    /**
     * description 绑定手机号
     *
     * @param userName 手机号
     * @param verCode  验证码
     * @param type     三方登录类型
     */
    private void bindPhone(final String userName, String verCode, int type) {
        // The dialog is shown before the type check, so the type-0 branch has to dismiss it itself
        // before finishing.
        final ProgressDialog progressDialog = ProgressDialog.show(this,"","正在注册");
        if(type == 0){
            ToastUtil.showToast(this,"登录错误");
            progressDialog.dismiss();
            finish();
            return;
        }
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.put("token_type",type);
            // Each type puts the same token under its own key; any other non-zero type sends only
            // token_type, the phone and the code.
            switch (type){
                case 1:
                    jsonParameter.put("qq_token",mToken);
                    break;
                case 2:
                    jsonParameter.put("wx_token", mToken);
                    break;
                case 3:
                    jsonParameter.put("zhifubao_token",mToken);
                    break;
                default:
                    break;

            }
            jsonParameter.put("user_phone",userName);
            jsonParameter.put("code",verCode);

            RetrofitHelper.getIdeaServer()
                    .userAuothRegister(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<BaseBean>(this) {
                        @Override
                        public void failure(int reqType, Reader error) {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void success(BaseBean body) {
                            progressDialog.dismiss();
                            // On code 200 the number is saved under USER_NAME and the flow moves
                            // on to RegisterActivity; the server message is shown in every success
                            // case, after finish as well.
                            if(body.code == 200){
                                SpUtils.putString(getApplicationContext(),"USER_NAME", userName);
                                startActivity(new Intent(BindPhoneNoActivity.this,RegisterActivity.class));
                                finish();
                            }
                            ToastUtil.showToast(BindPhoneNoActivity.this,body.msg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /**
     * description 发送验证码，并添加倒计时
     */
    private void sendSms(final String phoneNum) {

        if (!StringUtils.isMobileNum(phoneNum)) {
            ToastUtil.showToast(this, "请输入正确的手机号，目前仅支持大陆号码");
        } else {
            //设置不可点击，背景样式
            tvVerificationCodBind.setBackgroundResource(R.mipmap.bg_gray);
            // While the countdown runs the view is not clickable, so a second code cannot be
            // requested until onFinish makes it clickable again.
            tvVerificationCodBind.setClickable(false);
            //倒计时类
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvVerificationCodBind.setText("请稍后(" + millisUntilFinished / 1000 + "s)");
                }

                @Override
                public void onFinish() {
                    tvVerificationCodBind.setText("获取验证码");
                    tvVerificationCodBind.setBackgroundResource(R.mipmap.rounded_rectangle);
                    tvVerificationCodBind.setClickable(true);
                }
            };
            timer.start();
            RetrofitHelper.getIdeaServer()
                    .sms(phoneNum)
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<BaseBean>(this) {
                        @Override
                        public void success(BaseBean data) {
                            // Only a non-200 reply ends the countdown early; on 200 it keeps
                            // running, so the user waits out the full minute before asking again.
                            if (data.code == 200) {
                                ToastUtil.showToast(BindPhoneNoActivity.this, data.msg);
                            } else {
                                ToastUtil.showToast(BindPhoneNoActivity.this, data.msg);
                                timer.cancel();//停止倒计时，并恢复原貌
                                timer.onFinish();
                            }
                        }

                        @Override
                        public void failure(int reqType, Reader error) {
                            ToastUtil.showToast(BindPhoneNoActivity.this, "服务器异常");
                            timer.cancel();//停止倒计时，并恢复原貌
                            timer.onFinish();
                        }
                    });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching the view after the screen is gone; timer is
        // still null if no code was ever requested.
        if (timer != null) timer.cancel();
    }
}

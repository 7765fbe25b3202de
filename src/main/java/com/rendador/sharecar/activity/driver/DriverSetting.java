/*
 * Driver settings screen with entries for feedback, password, authentication and logout. Each of
 * the first three entries opens its screen and finishes this one. Logout shows a non-cancelable
 * progress dialog, then sends the token and the stored USER_NAME to exitLogin. On success it
 * clears the token, opens RegisterActivity and posts a MessageEvent carrying
 * MainDriverActivity.TAG over EventBus before finishing. If no name is stored, the request is
 * skipped but the same local sign-out steps still run.
 */
package com.rendador.sharecar.activity.driver;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.MainDriverActivity;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.OpinionActivity;
import com.rendador.sharecar.activity.RegisterActivity;
import com.rendador.sharecar.activity.passenger.SetPassWorldActivity;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.MessageEvent;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 司机设置
 */
public class DriverSetting extends AppCompatActivity {
    private RelativeLayout llFankui;
    private RelativeLayout llSetPwd;
    private RelativeLayout llGx;
    private Button tvLogoutSet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_setting);
        SBUtils.setImmersion(this.getWindow());
        initView();
        // initClick dereferences the four fields that initView fills, so the two calls cannot swap
        // places.
        initClick();
    }

    private void initClick() {
        tvLogoutSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginOut();
            }
        });
        llFankui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DriverSetting.this, OpinionActivity.class));
                // Finishing removes settings from the back stack, so pressing back in the feedback
                // screen skips past settings.
                finish();
            }
        });
        llSetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DriverSetting.this, SetPassWorldActivity.class));
                finish();
            }
        });
        llGx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DriverSetting.this, DriverAuthenticationActivity.class));
                finish();
            }
        });
    }

    private void initView() {
        tvLogoutSet = findViewById(R.id.tv_logout_set);
        llFankui = findViewById(R.id.ll_fankui);
        llSetPwd = findViewById(R.id.ll_setPwd);
        llGx = findViewById(R.id.ll_gx);
    }

    private void loginOut() {
        // Because it cannot be cancelled, the dialog stays up until code dismisses it. The
        // success, failure and missing-name paths each do so before leaving.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在注销");
        progressDialog.setCancelable(false);
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(TokenUtil.getToken(this));
            String name = SpUtils.getString(this, "USER_NAME");
            // With no stored USER_NAME there is no user_phone to send, so the server call is
            // skipped. The token is still cleared locally, and the same navigation and event as a
            // successful logout follow after a toast.
            if (TextUtils.isEmpty(name)) {
                progressDialog.dismiss();
                ToastUtil.showToast(this, "本地数据异常，未能成功注销。");
                TokenUtil.clear(this);
                startActivity(new Intent(this, RegisterActivity.class));
                MessageEvent messageEvent = new MessageEvent(MainDriverActivity.TAG);
                // This is the same event that the success path posts, so subscribers see both
                // logout routes alike.
                EventBus.getDefault().post(messageEvent);
                finish();
                return;
            }
            jsonParameter.put("user_phone", name);
            // Unlike the form maps the other driver screens send, exitLogin takes the JSON body
            // that JsonParameter built from the token and user_phone.
            RetrofitHelper.getIdeaServer().exitLogin(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<BaseBean>(this) {
                        @Override
                        public void success(BaseBean baseBean) {
                            // Logout completes on any success callback; the body's code is not
                            // examined.
                            progressDialog.dismiss();
                            TokenUtil.clear(DriverSetting.this);
                            startActivity(new Intent(DriverSetting.this, RegisterActivity.class));
                            MessageEvent messageEvent = new MessageEvent(MainDriverActivity.TAG);
                            EventBus.getDefault().post(messageEvent);
                            finish();
                        }

                        @Override
                        public void failure(int i, @Nullable Reader reader) {
                            // The token is kept and the user stays on settings, so logout can be
                            // tapped again.
                            progressDialog.dismiss();
                            ToastUtil.showToast(DriverSetting.this, "服务器异常，请稍后再试");
                        }
                    });
        } catch (JSONException e) {
            // Java allows these checked catches only because the JsonParameter calls in the try
            // declare them. The stack trace is printed, and no step after the throwing call runs.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
}

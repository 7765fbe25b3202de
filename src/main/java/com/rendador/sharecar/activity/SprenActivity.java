/*
 * Splash screen that, after a short delay, routes the user by the stored login state. It sends the
 * user to registration when the token check or the stored phone fails, and otherwise to the driver
 * or passenger main screen. The delay runs on a worker thread and hands control back to the main
 * thread for initdata, which may call startMain; each path that starts a screen also finishes this
 * one.
 */
package com.rendador.sharecar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.jaeger.library.StatusBarUtil;
import com.rendador.sharecar.MainActivity;
import com.rendador.sharecar.MainDriverActivity;
import com.rendador.sharecar.R;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.StringUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

public class SprenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spren);
        StatusBarUtil.setTranslucent(this, 0);
        // Sleeping on a worker thread leaves the main thread free to draw the splash layout for
        // about 300 ms; initdata is posted back to the main thread because it starts activities
        // and shows toasts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(300);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initdata();
                    }
                });
            }
        }).start();
    }

    private void initdata() {
        int checkToken = TokenUtil.checkToken(this);
        // Only the results 18 and 19 are handled; any other value starts nothing and leaves this
        // splash open.
        switch (checkToken) {
            case 18:
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
                break;
            case 19:
//                 token已过期
                boolean overdue = TokenUtil.isOverdue(this);
                if (overdue) {
                    startActivity(new Intent(this, RegisterActivity.class));
                    finish();
                } else {
                    startMain();
                }
                break;
        }
    }

    /**
     * The stored phone becomes the push alias only after it passes validation, with the current
     * time in whole seconds, cast to int, as the request sequence number.
     */
    private void startMain() {
        String phone = SpUtils.getString(getApplicationContext(), "USER_NAME");
        // TextUtils.isEmpty also covers a null result, so a missing phone and a malformed phone
        // both send the user back to registration.
        if (TextUtils.isEmpty(phone) || !StringUtils.isMobileNum(phone)) {
            ToastUtil.showToast(getApplication(), "本地数据异常，请重新登陆");
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
        } else {
            //        别名设置为用户手机号
            JPushInterface.setAlias(getApplicationContext(),
                    (int) (System.currentTimeMillis() / 1000), phone);
            if (SpUtils.getBoolean(getApplicationContext(), "登陆者身份")) {//为真是司机页面
                startActivity(new Intent(this, MainDriverActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }
}

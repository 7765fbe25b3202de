package com.rendador.sharecar.activity.driver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.RegisterActivity;
import com.rendador.sharecar.activity.passenger.PassengerRegisterActivity;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.StringUtils;
import com.rendador.sharecar.utils.ToastUtil;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Driver sign-up: the passenger sign-up form with the driver option chosen, sending user_type 2.
 * Choosing the passenger option goes back to passenger sign-up.
 */
public class DriverRegisterActivity extends PassengerRegisterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((RadioGroup) findViewById(R.id.rg_user)).check(R.id.rb2_register);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb1_register) {
            finish();
        }
    }

    @Override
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
        if (password.length() < 6 || password.length() > 16) {
            ToastUtil.showToast(this, "密码为6到16位");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_type", "2");
        params.put("user_phone", mobile);
        params.put("user_password", password);
        params.put("code", code);
        RetrofitHelper.getIdeaServer().driverRegister(params)
                .compose(MFNetworkScheduler.INSTANCE.<BaseBean>compose())
                .subscribe(new MFBaseReponse<BaseBean>(this) {
                    @Override
                    public void success(BaseBean baseBean) {
                        if (baseBean.code == 200) {
                            ToastUtil.showToast(DriverRegisterActivity.this, "注册成功");
                            SpUtils.putString(DriverRegisterActivity.this, "USER_NAME", mobile);
                            startActivity(new Intent(DriverRegisterActivity.this, RegisterActivity.class));
                        } else {
                            ToastUtil.showToast(DriverRegisterActivity.this, baseBean.msg);
                        }
                    }

                    @Override
                    public void failure(int statusCode, Reader error) {
                    }
                });
    }
}

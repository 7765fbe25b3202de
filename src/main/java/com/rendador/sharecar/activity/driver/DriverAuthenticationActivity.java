package com.rendador.sharecar.activity.driver;

import com.rendador.sharecar.activity.passenger.PassengerInfoActivity;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.TokenUtil;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 车长认证: the same profile form, sent as the driver's form request.
 */
public class DriverAuthenticationActivity extends PassengerInfoActivity {

    @Override
    public String setTitle() {
        return "车长认证";
    }

    @Override
    protected Observable<BaseBean> edit(Map<String, String> params) {
        Token token = TokenUtil.getToken(this);
        params.put("token", token.token);
        params.put("token_createtime", token.token_createtime + "");
        params.put("token_self", token.token_self);
        params.put("login_token", token.loginToken);
        return RetrofitHelper.getIdeaServer().getUserInfoEdit(params);
    }
}

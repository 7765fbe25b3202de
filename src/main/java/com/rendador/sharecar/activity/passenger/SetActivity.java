/*
 * Settings screen with two entries: logging out and opening the password reset screen. Logging out
 * sends the stored token and the phone saved under "USER_NAME" to exitLogin. Only a successful
 * reply clears the token, opens RegisterActivity, posts a MessageEvent tagged MainActivity.TAG on
 * the default EventBus and finishes. When no phone is stored, the same local steps run without any
 * request. The back arrow opens MainActivity rather than finishing.
 */
package com.rendador.sharecar.activity.passenger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.MainActivity;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.BaseBackActivity;
import com.rendador.sharecar.activity.RegisterActivity;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.MessageEvent;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

public class SetActivity extends BaseBackActivity implements View.OnClickListener {
    private Button logout;
    private View view;
    private TextView mForget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Starts MainActivity without calling finish(), unlike the logout paths, which finish this
     * screen.
     */
    @Override
    public void setBack(ImageView back) {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetActivity.this, MainActivity.class));
            }
        });
    }

    /**
     * Inflates activity_set with no parent and routes clicks from both the logout view and the
     * forgot-password text to onClick below; these fields are only set once this has run.
     */
    @Override
    public View setView(LayoutInflater inflater, View centerView) {
        view = inflater.inflate(R.layout.activity_set, null);
        logout = view.findViewById(R.id.tv_logout_set);
        mForget = view.findViewById(R.id.tv_forget);
        logout.setOnClickListener(this);
        mForget.setOnClickListener(this);
        return view;
    }

    @Override
    public String setTitle() {
        return "设置";
    }

    /**
     * Clicks from any other id fall through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_logout_set:
                loginOut();
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, SetPassWorldActivity.class));
                break;
        }
    }

    /**
     * Each path that ends the session runs the same steps in order: dismiss the dialog, clear the
     * token, open RegisterActivity, post the event, then finish.
     */
    private void loginOut() {


        // The user cannot dismiss the dialog, so each path below must dismiss it itself.
        final ProgressDialog mProgressDialog = ProgressDialog.show(this, "", "正在注销");
        mProgressDialog.setCancelable(false);
        try {
            JsonParameter mJsonParameter = new JsonParameter();
            mJsonParameter.putToken(TokenUtil.getToken(this));
            String phone = SpUtils.getString(this, "USER_NAME");
            // A null or empty phone would leave the body without user_phone, so the session is
            // ended locally and the method returns before any request is made.
            if (TextUtils.isEmpty(phone)){
                mProgressDialog.dismiss();
                ToastUtil.showToast(this, "本地数据异常，未能成功注销。");
                TokenUtil.clear(SetActivity.this);
                startActivity(new Intent(this, RegisterActivity.class));
                EventBus.getDefault().post(new MessageEvent(MainActivity.TAG));
                finish();
                return;
            }
            mJsonParameter.put("user_phone",phone);

            RetrofitHelper.getIdeaServer().exitLogin(mJsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.<BaseBean>compose())
                    .subscribe(new MFBaseReponse<BaseBean>(this) {
                        @Override
                        public void success(BaseBean baseBean) {
                            mProgressDialog.dismiss();
                            TokenUtil.clear(SetActivity.this);
                            startActivity(new Intent(SetActivity.this, RegisterActivity.class));
                            EventBus.getDefault().post(new MessageEvent(MainActivity.TAG));
                            finish();

                        }

                        // A failure keeps the token and the screen, so the user stays logged in
                        // locally and can try again.
                        @Override
                        public void failure(int code, @Nullable Reader errorBodyReader) {
                            mProgressDialog.dismiss();
                            ToastUtil.showToast(SetActivity.this, "服务器异常，请稍后再试");
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}

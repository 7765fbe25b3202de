/*
 * Lets a driver submit a mobile retailing text to the server, and closes the screen when the
 * server accepts it. submit trims the field, rejects empty input with a toast, then builds a
 * JsonParameter from the stored token plus the "mobileRetailing" content and posts its body to
 * driverMobileRetailingEdit. A progress dialog stays up while the request runs and is dismissed in
 * each callback, which observeOn delivers on the Android main thread.
 */
package com.rendador.sharecar.activity.driver;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class DriverMobileretailActivity extends AppCompatActivity {

    private ImageView ivBack;
    private EditText etContentOpinion;
    private Button tvSendOpinion;
    /**
     * Created by each submit just before the request, then dismissed in the failure callback and
     * in both success branches.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_mobileretail);
        SBUtils.setImmersion(getWindow());
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverMobileretailActivity.this.finish();
            }
        });
        etContentOpinion = findViewById(R.id.et_content_opinion);


        tvSendOpinion = findViewById(R.id.tv_send_opinion);
        tvSendOpinion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();

            }
        });
    }

    private void submit() {
        String content = etContentOpinion.getText().toString().trim();
        // Empty or whitespace-only input stops here with a toast: no token is read and no request
        // or dialog is created.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(DriverMobileretailActivity.this, "提交内容不能为空");
        } else {
            Token token = TokenUtil.getToken(this);
            try {
                // Building the parameter can raise the JSONException and
                // UnsupportedEncodingException caught below; either is only printed, with no
                // toast, and when one is thrown the request is never subscribed.
                JsonParameter jsonParameter = new JsonParameter();
                jsonParameter.putToken(token);
                jsonParameter.put("mobileRetailing", content);
                mProgressDialog = ProgressDialog.show(this, "", "正在提交……");
                RetrofitHelper.getIdeaServer()
                        .driverMobileRetailingEdit(jsonParameter.getBody())
                        .compose(MFNetworkScheduler.INSTANCE.compose())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MFBaseReponse<BaseBean>(this) {

                            @Override
                            public void failure(int code, Reader errorMessage) {
                                // Any failure shows the same fixed cannot-reach-server message,
                                // whatever the code, and the screen stays open so the user can
                                // retry.
                                mProgressDialog.dismiss();
                                ToastUtil.showToast(DriverMobileretailActivity.this, "无法连接服务器，请稍后再试");
                            }

                            @Override
                            public void success(BaseBean baseBean) {

                                // Only code 200 closes the screen. Other codes keep the activity
                                // open with the server's msg, so the typed text remains for
                                // editing and resending.
                                if (baseBean.code == 200) {
                                    mProgressDialog.dismiss();
                                    ToastUtil.showToast(DriverMobileretailActivity.this, "修改成功");
                                    finish();
                                } else {
                                    mProgressDialog.dismiss();
                                    ToastUtil.showToast(DriverMobileretailActivity.this, baseBean.msg);
                                }
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


}

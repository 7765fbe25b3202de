/*
 * Lets the driver turn automatic service-fee deduction from the balance on or off. Each of the two
 * buttons stores its label in option and opens a confirmation dialog. On confirm, the token fields
 * and an auto_pay flag derived from option are sent to serviceChargeAuto. A reply with code 200
 * closes the screen. Any other code toasts the server message and keeps the screen open, so the
 * user can try again.
 */
package com.rendador.sharecar.activity.driver;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务费
 */
public class DriverServiceMoneyActivity extends AppCompatActivity {
    /**
     * Holds the text of the option tapped last. It is both the dialog title and the value that
     * decides auto_pay, so the strings set in the click handlers must match the one compared in
     * showConfirmDialog exactly.
     */
    String option;
    private Button displayBtn1;
    private Button displayBtn2;
    private ImageView ivBackRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_service_money);
        SBUtils.setImmersion(this.getWindow());
        // Until initView has run, neither button responds, so option can only be set through one
        // of its click handlers.
        initView();
    }

    private void initView() {
        ivBackRegister = findViewById(R.id.iv_back_register);
        displayBtn1 = findViewById(R.id.display_btn1);
        displayBtn2 = findViewById(R.id.display_btn2);
        ivBackRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        displayBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // option is assigned before the dialog is built, because setTitle reads it at
                // build time.
                option = "开启余额自动扣费";
                showConfirmDialog();
            }
        });
        displayBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option = "关闭余额自动扣费";
                showConfirmDialog();
            }
        });
    }

    /**
     * Confirmation dialog for the tapped option. Cancel only closes the dialog; confirm builds and
     * sends the request, reading option at the moment it is pressed.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(option)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Left empty because AlertDialog closes itself after either button, so
                    // cancelling sends nothing and leaves option as it was.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Token token = TokenUtil.getToken(DriverServiceMoneyActivity.this);
                        Map<String, String> requestMap = new HashMap<>();
                        requestMap.put("token", token.token);
                        requestMap.put("token_createtime", token.token_createtime + "");
                        requestMap.put("token_self", token.token_self);
                        requestMap.put("login_token", token.loginToken);
                        // The literal comes first, so a null option never throws. Any value other
                        // than the enabling label yields auto_pay 2: the off button's label
                        // 关闭余额自动扣费 fails this equals and sends 2.
                        if ("开启余额自动扣费".equals(option)) {
                            requestMap.put("auto_pay", "1");
                        } else {
                            requestMap.put("auto_pay", "2");
                        }
                        RetrofitHelper.getIdeaServer()
                                .serviceChargeAuto(requestMap)
                                .compose(MFNetworkScheduler.INSTANCE.compose())
                                .subscribe(new MFBaseReponse<BaseBean>(DriverServiceMoneyActivity.this) {
                                    @Override
                                    public void success(BaseBean baseBean) {
                                        // Only code 200 counts as done. finish pops this screen,
                                        // so the user returns to the screen that opened it.
                                        if (baseBean.code == 200) {
                                            finish();
                                        } else {
                                            Toast.makeText(DriverServiceMoneyActivity.this, baseBean.msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    // A transport failure leaves the screen open and shows no
                                    // message.
                                    @Override
                                    public void failure(int i, Reader reader) {

                                    }

                                });
                    }
                }).create().show();

    }
}

/*
 * Shows the driver's wallet: a balance fetched from the server, plus a list of money records
 * filtered by an income type, with buttons that lead to the withdraw, pay and service-fee screens.
 * onCreate binds the views, connects the list to a MoneyCheckAdapter and loads the first record
 * category. onResume fetches the balance, so it reloads each time the screen returns to the front.
 * Each record request sends the same four token fields from TokenUtil plus an income_type. On
 * success it replaces the adapter's listData with the server list. initView must run before any
 * record load, because the loaders recolor the tab buttons it looks up.
 */
package com.rendador.sharecar.activity.driver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.passenger.ExpressPayActivity;
import com.rendador.sharecar.activity.passenger.WithDrwActivity;
import com.rendador.sharecar.adapter.MoneyCheckAdapter;
import com.rendador.sharecar.bean.MoneyCheckBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.bean.UserMoney;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 钱包详情
 */

public class DriverMoneyCheck extends AppCompatActivity {
    private ImageView ivBack;
    private Button btnWithdrawWallet;
    private RecyclerView llDetailsWallet;
    private Button btn1Wallet;
    private Button btn2Wallet;
    private Button btn3Wallet;
    private TextView tvBalanceWallet;
    /**
     * List handed to the adapter when it is built. The loaders clear it before each request, but a
     * successful response assigns the server's own list to the adapter's listData instead of
     * filling this one.
     */
    List<MoneyCheckBean.DataBean> moneyCheckBeans = new ArrayList<>();
    private MoneyCheckAdapter moneyCheckAdapter;
    private Button btnPayWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_money_check);
        SBUtils.setImmersion(this.getWindow());
        // Must come before initMoney1 below, which calls setBackgroundResource on the three tab
        // buttons that initView assigns; in the other order those fields would still be null.
        initView();
        tvBalanceWallet = findViewById(R.id.tv_balance_wallet);
        ivBack = findViewById(R.id.iv_back);
        llDetailsWallet = findViewById(R.id.ll_details_wallet);
        // A RecyclerView lays out no rows until it has a layout manager; this one stacks the
        // records vertically.
        llDetailsWallet.setLayoutManager(new LinearLayoutManager(this));
        moneyCheckAdapter = new MoneyCheckAdapter(this, moneyCheckBeans);
        llDetailsWallet.setAdapter(moneyCheckAdapter);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The screen opens on the first tab, with income_type 2 requested and btn1 highlighted.
        initMoney1();
    }


    @Override
    protected void onResume() {
        // onResume also follows onCreate, so this one call both loads the balance on first display
        // and refreshes it after the user comes back from the withdraw, pay or service-fee
        // screens.
        super.onResume();
        initData();
    }

    /**
     * Requests the user's money with the four token fields. A code of 200 shows user_balance after
     * a yuan sign, so a balance of 12.5 reads ￥12.5. Any other code toasts the server's msg. A
     * transport failure reaches the empty failure handler and leaves the previous text in place.
     */
    private void initData() {
        Token token = TokenUtil.getToken(this);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("token", token.token);
        // token_createtime is appended to an empty string to turn it into text, because every
        // value in the request map must be a String.
        requestMap.put("token_createtime", token.token_createtime + "");
        requestMap.put("token_self", token.token_self);
        requestMap.put("login_token", token.loginToken);
        RetrofitHelper.getIdeaServer()
                .getUserMoney(requestMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<UserMoney>(this) {
                    @Override
                    public void success(UserMoney userMoney) {
                        if (userMoney.getCode() == 200) {
                            tvBalanceWallet.setText("￥" + userMoney.getData().getUser_balance());
                        } else {
                            ToastUtil.showToast(DriverMoneyCheck.this, userMoney.getMsg());
                        }
                    }

                    @Override
                    public void failure(int i, Reader reader) {

                    }

                });
    }

    /**
     * Loader for tab 1. It highlights btn1 with the orange shape, greys the other two buttons and
     * requests records with income_type 2. initMoney2 and initMoney3 repeat these same steps and
     * change only the highlighted button and the income_type, so any change to the request fields
     * has to be made in all three.
     */
    private void initMoney1() {
        btn1Wallet.setBackgroundResource(R.drawable.shape_orange_center_1dp);
        btn2Wallet.setBackgroundResource(R.color.colorFontGray);
        btn3Wallet.setBackgroundResource(R.color.colorFontGray);
        moneyCheckBeans.clear();
        Token token = TokenUtil.getToken(this);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("token", token.token);
        requestMap.put("token_createtime", token.token_createtime + "");
        requestMap.put("token_self", token.token_self);
        requestMap.put("login_token", token.loginToken);
        requestMap.put("income_type", "2");
        RetrofitHelper.getIdeaServer()
                .getmoneyCheck(requestMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<MoneyCheckBean>(this) {

                    @Override
                    public void success(MoneyCheckBean moneyCheckBean) {
                        // The response's data list becomes the adapter's source as is, and
                        // notifyDataSetChanged redraws every row from it.
                        moneyCheckAdapter.listData = moneyCheckBean.data;
                        moneyCheckAdapter.notifyDataSetChanged();
                    }

                    // On a failed request the list keeps whatever rows it showed before.
                    @Override
                    public void failure(int i, Reader reader) {

                    }

                });
    }

    /**
     * Tab 2 loader: same steps as initMoney1, with btn2 highlighted and income_type 4.
     */
    private void initMoney2() {
        btn2Wallet.setBackgroundResource(R.drawable.shape_orange_center_1dp);
        btn1Wallet.setBackgroundResource(R.color.colorFontGray);
        btn3Wallet.setBackgroundResource(R.color.colorFontGray);
        moneyCheckBeans.clear();
        Token token = TokenUtil.getToken(this);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("token", token.token);
        requestMap.put("token_createtime", token.token_createtime + "");
        requestMap.put("token_self", token.token_self);
        requestMap.put("login_token", token.loginToken);
        requestMap.put("income_type", "4");
        RetrofitHelper.getIdeaServer()
                .getmoneyCheck(requestMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<MoneyCheckBean>(this) {

                    @Override
                    public void success(MoneyCheckBean moneyCheckBean) {
                        moneyCheckAdapter.listData = moneyCheckBean.data;
                        moneyCheckAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failure(int i, Reader reader) {
                    }

                });
    }

    /**
     * Same steps as initMoney1, with btn3 highlighted and income_type 3.
     */
    private void initMoney3() {
        btn3Wallet.setBackgroundResource(R.drawable.shape_orange_center_1dp);
        btn1Wallet.setBackgroundResource(R.color.colorFontGray);
        btn2Wallet.setBackgroundResource(R.color.colorFontGray);
        moneyCheckBeans.clear();
        Token token = TokenUtil.getToken(this);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("token", token.token);
        requestMap.put("token_createtime", token.token_createtime + "");
        requestMap.put("token_self", token.token_self);
        requestMap.put("login_token", token.loginToken);
        requestMap.put("income_type", "3");
        RetrofitHelper.getIdeaServer()
                .getmoneyCheck(requestMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<MoneyCheckBean>(this) {

                    @Override
                    public void success(MoneyCheckBean moneyCheckBean) {
                        moneyCheckAdapter.listData = moneyCheckBean.data;
                        moneyCheckAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failure(int i, Reader reader) {
                    }

                });
    }

    /**
     * Looks up the tab, withdraw and pay buttons and attaches their click handlers. The tab
     * handlers call loaders that read all three tab fields, so every lookup here has to finish
     * before any of those buttons can be tapped.
     */
    private void initView() {
        btnWithdrawWallet = findViewById(R.id.btn_withdraw_wallet);
        btn1Wallet = findViewById(R.id.btn_1_wallet);
        btn2Wallet = findViewById(R.id.btn_2_wallet);
        btn3Wallet = findViewById(R.id.btn_3_wallet);
        btn1Wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initMoney1();
            }
        });
        btn2Wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initMoney2();
            }
        });
        // The third tab does not load a record list; it opens the service-fee screen, and this
        // screen's onResume refreshes the balance when the user comes back.
        btn3Wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DriverMoneyCheck.this, DriverServiceMoneyActivity.class));
            }
        });
        btnWithdrawWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DriverMoneyCheck.this, WithDrwActivity.class));
            }
        });
        btnPayWallet = findViewById(R.id.btn_pay_wallet);
        btnPayWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DriverMoneyCheck.this, ExpressPayActivity.class);
                intent.putExtra("type", true);
                startActivity(intent);
            }
        });
    }

}

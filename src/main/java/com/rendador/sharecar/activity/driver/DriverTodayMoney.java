/*
 * Shows the driver's income records for the current day in a RecyclerView. onCreate sets the
 * layout and the immersive window, then calls initView. initView wires the back button, attaches a
 * MoneyCheckAdapter and sends one request with the session token fields, income_type=1 and
 * today=true. The records load once per creation; nothing on this screen reloads them.
 */
package com.rendador.sharecar.activity.driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.adapter.MoneyCheckAdapter;
import com.rendador.sharecar.bean.MoneyCheckBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//司机当天收入
public class DriverTodayMoney extends AppCompatActivity {
    private ImageView ivBack;
    private RecyclerView llDetailsWallet;
    private MoneyCheckAdapter moneyCheckAdapter;
    /**
     * Handed to the adapter at creation; the reply replaces the adapter's listData and does not
     * fill this list.
     */
    List<MoneyCheckBean.DataBean> moneyCheckBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_today_money);
        SBUtils.setImmersion(getWindow());
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.base_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llDetailsWallet = findViewById(R.id.today_money);
        llDetailsWallet.setLayoutManager(new LinearLayoutManager(this));
        moneyCheckAdapter = new MoneyCheckAdapter(this, moneyCheckBeans);
        llDetailsWallet.setAdapter(moneyCheckAdapter);
        // Called last so the adapter exists before the success callback writes to it.
        initMoney1();
    }

    //获取钱包收入记录
    private void initMoney1() {
        moneyCheckBeans.clear();
        Token token = TokenUtil.getToken(this);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("token", token.token);
        requestMap.put("token_createtime", token.token_createtime + "");
        requestMap.put("token_self", token.token_self);
        requestMap.put("login_token", token.loginToken);
        requestMap.put("income_type", "1");
        // Together with income_type=1, limits the request to today's income records.
        requestMap.put("today", "true");
        RetrofitHelper.getIdeaServer().getmoneyCheck(requestMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<MoneyCheckBean>(this) {
                    @Override
                    public void success(MoneyCheckBean moneyCheckBean) {
                        // Takes the reply's data as is, with no check of a status code.
                        moneyCheckAdapter.listData = moneyCheckBean.data;
                        moneyCheckAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failure(int code, Reader body) {

                    }
                });
    }
}

package com.rendador.sharecar;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.activity.RegisterActivity;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.DriverWorkStatusBean;
import com.rendador.sharecar.bean.MessageEvent;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.fragment.HomeDriverFragment;
import com.rendador.sharecar.fragment.MeDriverFragment;
import com.rendador.sharecar.fragment.OrderDriverFragment;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.TimeUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import io.reactivex.annotations.Nullable;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class MainDriverActivity extends FragmentActivity implements TabHost.OnTabChangeListener {

    private FragmentTabHost fragmentTabHost;
    public static String TAG = "maindriveractivity";
    private TextView tvTitleMain;
    private String[] texts = {"首页", "订单管理", "个人中心"};
    private int[] tabIcons = {R.drawable.home_or_gr, R.drawable.of_or_gr, R.drawable.me_or_gr};
    private Class[] fragmentArray = {HomeDriverFragment.class, OrderDriverFragment.class, MeDriverFragment.class};
    private ImageView ivMessage;
    private SimpleDateFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SBUtils.setImmersion(getWindow());
        EventBus.getDefault().register(this);
        initData();
        initView();
    }

    private void initData() {
        SpUtils.putBoolean(getApplicationContext(), "登陆者身份", true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        format =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if(!TextUtils.isEmpty(SpUtils.getString(this,"time"))){
            String oldtime = SpUtils.getString(this, "time");
            long currtime = System.currentTimeMillis();
            String newtime = TimeUtils.simpleToDate(currtime);
            try {
                Date d1 = format.parse(oldtime);
                Date d2 = format.parse(newtime);
                Long diff=d2.getTime()-d1.getTime();
                Long days = diff / (1000 * 60 * 60 * 24);
                Long loginh = diff/(1000*60*60) - (days*24);
                if (days>=1||loginh>=12&&days==0){
                    showDialog();
                    Token token = TokenUtil.getToken(this);
                    Map<String,String>map=new HashMap<>();
                    map.put("token",token.token);
                    map.put("token_createtime", token.token_createtime + "");
                    map.put("token_self", token.token_self);
                    map.put("user_id", token.user_id);
                    map.put("login_token",token.loginToken);
                    map.put("work_state", 2 + "");
                    RetrofitHelper.getIdeaServer().driverWorkStatus(map).compose(MFNetworkScheduler.INSTANCE.compose()).subscribe(new MFBaseReponse<DriverWorkStatusBean>(this) {
                        @Override
                        public void success(DriverWorkStatusBean driverWorkStatusBean) {
                            if (driverWorkStatusBean.getCode() != 200 && driverWorkStatusBean.getCode() != 211) {
                                Toast.makeText(MainDriverActivity.this, driverWorkStatusBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(int i, @io.reactivex.annotations.Nullable Reader reader) {
                            Log.e("e-------------",i+"");
                        }
                    });
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        tvTitleMain = findViewById(R.id.tv_title_main);
        fragmentTabHost = findViewById(R.id.fth_bottom_main);
        ivMessage = findViewById(R.id.iv_message_main);
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_main);
        for (int i = 0; i < texts.length; i++) {
            FragmentTabHost.TabSpec spec = fragmentTabHost.newTabSpec(texts[i]).setIndicator(getView(i));
            fragmentTabHost.addTab(spec, fragmentArray[i], null);
        }
        fragmentTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        fragmentTabHost.setOnTabChangedListener(this);
    }

    private View getView(int i) {
        View view = View.inflate(this, R.layout.tabcontent, null);
        ImageView tabIcon = view.findViewById(R.id.iv_home_th);
        TextView textView = view.findViewById(R.id.tv_home_th);

        tabIcon.setImageResource(tabIcons[i]);
        textView.setText(texts[i]);
        return view;
    }

    private Long backTime = 0L;

    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - backTime > 1000 * 4) {
            backTime = System.currentTimeMillis();
            ToastUtil.showToast(this, "再按一次返回键退出共享出租车");
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finshThis(MessageEvent messageEvent) {
        String message = messageEvent.getMessage();
        if (TAG.equals(message)) {
            finish();
        }
    }

    @Override
    public void onTabChanged(String s) {
        switch (s) {
            case "首页":
                tvTitleMain.setText("更大共享");
                ivMessage.setVisibility(View.VISIBLE);
                break;
            case "订单管理":
                tvTitleMain.setText(texts[1]);
                ivMessage.setVisibility(View.INVISIBLE);
                break;
            case "个人中心":
                tvTitleMain.setText(texts[2]);
                ivMessage.setVisibility(View.INVISIBLE);
                break;
        }
    }
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    private void showDialog() {
        new AlertDialog.Builder(this).setTitle("")
                .setMessage("已登录12小时，请重新登录")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                              loginOut();
                            }
                        }
                )
                .setCancelable(false)
                .show();
    }
    private void loginOut() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在注销");
        progressDialog.setCancelable(false);
        JsonParameter jsonParameter = null;
        try {
            jsonParameter = new JsonParameter();

            jsonParameter.putToken(TokenUtil.getToken(this));
            String name = SpUtils.getString(this, "USER_NAME");
            if (TextUtils.isEmpty(name)) {
                progressDialog.dismiss();
                ToastUtil.showToast(this, "本地数据异常，未能成功注销。");
                TokenUtil.clear(this);
                startActivity(new Intent(this, RegisterActivity.class));
                MessageEvent messageEvent = new MessageEvent(MainActivity.TAG);
                EventBus.getDefault().post(messageEvent);
                finish();
                return;
            }
            jsonParameter.put("user_phone", name);
            RetrofitHelper.getIdeaServer().exitLogin(jsonParameter.getBody()).compose(MFNetworkScheduler.INSTANCE.compose()).subscribe(new MFBaseReponse<BaseBean>(this) {
                @Override
                public void success(BaseBean baseBean) {
                    progressDialog.dismiss();
                    TokenUtil.clear(MainDriverActivity.this);
                    startActivity(new Intent(MainDriverActivity.this, RegisterActivity.class));
                    MessageEvent messageEvent = new MessageEvent(MainActivity.TAG);
                    EventBus.getDefault().post(messageEvent);
                    finish();
                }

                @Override
                public void failure(int i, @Nullable Reader reader) {
                    progressDialog.dismiss();
                    ToastUtil.showToast(MainDriverActivity.this, "服务器异常，请稍后再试");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}

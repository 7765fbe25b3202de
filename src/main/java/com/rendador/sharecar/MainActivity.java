package com.rendador.sharecar;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.activity.passenger.MessageActivity;
import com.rendador.sharecar.bean.MesageBean;
import com.rendador.sharecar.bean.MessageEvent;
import com.rendador.sharecar.broadcastreceiver.SDKReceiver;
import com.rendador.sharecar.fragment.HomeFragment;
import com.rendador.sharecar.fragment.MeFragment;
import com.rendador.sharecar.fragment.OrderFragment;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

public class MainActivity extends FragmentActivity implements TabHost.OnTabChangeListener, View.OnClickListener {

    private FragmentTabHost fragmentTabHost;
    public static String TAG = "mainActivity";
    private TextView tvTitleMain;
    private String[] texts = {"首页", "订单管理", "个人中心"};
    private int[] tabIcons = {R.drawable.home_or_gr, R.drawable.of_or_gr, R.drawable.me_or_gr};
    private Class[] fragmentArray = {HomeFragment.class, OrderFragment.class, MeFragment.class};
    private TextView tvMesg;
    private ImageView ivMessage;
    private List<MesageBean.DataBean> mMesage;
    private SDKReceiver mReceiver;
    private int unreadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SBUtils.setImmersion(getWindow());
        initData();
        initView();
    }

    private void initData() {
        SpUtils.putBoolean(getApplicationContext(), "登陆者身份", false);
        EventBus.getDefault().register(this);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        mReceiver.setOnMapListen(mReceiver.new OnMapListen() {
            @Override
            protected void onMapRegister(boolean b) {
                ToastUtil.showToast(MainActivity.this, "地图初始化失败");
            }
        });
        registerReceiver(mReceiver, iFilter);
    }

    private void initView() {
        tvTitleMain = findViewById(R.id.tv_title_main);
        tvMesg = findViewById(R.id.tv_msg);
        fragmentTabHost = findViewById(R.id.fth_bottom_main);
        ivMessage = findViewById(R.id.iv_message_main);
        ivMessage.setOnClickListener(this);
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_main);
        for (int i = 0; i < texts.length; i++) {
            FragmentTabHost.TabSpec spec = fragmentTabHost.newTabSpec(texts[i]).setIndicator(getView(i));
            fragmentTabHost.addTab(spec, fragmentArray[i], null);
        }
        fragmentTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        fragmentTabHost.setOnTabChangedListener(this);
        getMes();
    }

    private View getView(int i) {
        View view = View.inflate(this, R.layout.tabcontent, null);
        ImageView tabIcon = view.findViewById(R.id.iv_home_th);
        TextView textView = view.findViewById(R.id.tv_home_th);

        tabIcon.setImageResource(tabIcons[i]);
        textView.setText(texts[i]);
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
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

    @Override
    public void onTabChanged(String s) {
        switch (s) {
            case "首页":
                tvTitleMain.setText("更大共享");
                ivMessage.setVisibility(View.VISIBLE);
                if (unreadCount > 0) {
                    tvMesg.setVisibility(View.VISIBLE);
                } else tvMesg.setVisibility(View.INVISIBLE);
                break;
            case "订单管理":
                tvTitleMain.setText(texts[1]);
                ivMessage.setVisibility(View.INVISIBLE);
                tvMesg.setVisibility(View.INVISIBLE);
                break;
            case "个人中心":
                tvTitleMain.setText(texts[2]);
                ivMessage.setVisibility(View.INVISIBLE);
                tvMesg.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finshThis(MessageEvent messageEvent) {
        String message = messageEvent.getMessage();
        if (TAG.equals(message)) {
            finish();
        }
    }

    //收到0x112事件后切换到订单管理页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshView(Integer message) {
        if (message == 0x112) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(300);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            View childTabViewAt = fragmentTabHost.getTabWidget().getChildTabViewAt(1);
                            childTabViewAt.performClick();
                        }
                    });
                }
            }).start();
        }
    }

    private void getMes() {
        JsonParameter jsonParameter = null;
        try {
            jsonParameter = new JsonParameter();

            jsonParameter.putToken(TokenUtil.getToken(this));
            jsonParameter.put("page", 1);
            RetrofitHelper.getIdeaServer().msgInfo(jsonParameter.getBody()).compose(MFNetworkScheduler.INSTANCE.compose()).subscribe(new MFBaseReponse<MesageBean>(this) {
                @Override
                public void success(MesageBean mesageBean) {
                    if (mesageBean.code == 200) {
                        mMesage = mesageBean.data;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int unread = 0;
                                for (MesageBean.DataBean dataBean : mMesage) {
                                    if (dataBean.is_read == 0) {
                                        unread++;
                                    }
                                    unreadCount = unread;
                                }
                                //统计完成后再刷新未读角标
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (unreadCount > 0) {
                                            tvMesg.setVisibility(View.VISIBLE);
                                            tvMesg.setText("" + unreadCount);
                                        } else tvMesg.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                        }).start();
                    }
                }

                @Override
                public void failure(int i, @Nullable Reader reader) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_message_main:
                startActivity(new Intent(this, MessageActivity.class));
                break;
        }
    }
}

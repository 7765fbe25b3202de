/*
 * Shows the wallet balance and a list of money entries with a running total. setView wires the
 * buttons and registers for EventBus. Each onResume, the first tab and a WXPayEntryActivity event
 * with what 0 reload with income_type 1; the second tab reloads with 4. initData sends two
 * requests under one dialog: moneyCheck refills mData in place and calls refresh, which totals it
 * in countP and then creates or notifies the adapter; userMoney sets the balance text. The count
 * field carries the total between countP and the callbacks that reset it.
 */
package com.rendador.sharecar.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.passenger.ExpressPayActivity;
import com.rendador.sharecar.activity.passenger.WithDrwActivity;
import com.rendador.sharecar.bean.MessageEvent;
import com.rendador.sharecar.bean.MoneyCheckBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.bean.UserMoney;
import com.rendador.sharecar.network.ApiServer;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

/**
 * Description : 我的钱包
 * <p>
 * PackageName : com.rendador.sharecar.activity
 */
public class MyWalletActivity extends BaseBackActivity implements View.OnClickListener {

    private TextView tvBalanceWallet;
    private ListView llDetailsWallet;
    private Button btnWithdrawWallet;
    private Button btn1Wallet;
    private Button btn2Wallet;
    private Button btnPayWallet;
    private View view;
    private TextView mCount;
    /**
     * Backing list of the adapter; it is cleared and refilled in place rather than replaced, so
     * refresh only has to notify the adapter built on it.
     */
    private List<MoneyCheckBean.DataBean> mData = new ArrayList<>();
    /**
     * This stays null until the first load reaches refresh, which creates it.
     */
    @Nullable
    private MAdater mMAdater;
    /**
     * Kept as a field so each new load can dismiss a dialog still open from an earlier one, and
     * the userMoney callbacks can close the current one.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View setView(LayoutInflater inflater, View view) {
        this.view = inflater.inflate(R.layout.activity_my_wallet, null);
        viewInit();
        //注册EventBus
        EventBus.getDefault().register(this);
        return this.view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, for example after the pay or withdraw screens
        // opened from onClick, and always with income_type 1.
        initData(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化
     */
    private void viewInit() {
        tvBalanceWallet = view.findViewById(R.id.tv_balance_wallet);
        btnWithdrawWallet = view.findViewById(R.id.btn_withdraw_wallet);
        btn1Wallet = view.findViewById(R.id.btn_1_wallet);
        btn2Wallet = view.findViewById(R.id.btn_2_wallet);
        llDetailsWallet = view.findViewById(R.id.ll_details_wallet);
        btnPayWallet = view.findViewById(R.id.btn_pay_wallet);
        mCount = view.findViewById(R.id.tv_count);
        btn1Wallet.setOnClickListener(this);
        btn2Wallet.setOnClickListener(this);
        btnPayWallet.setOnClickListener(this);
        btnWithdrawWallet.setOnClickListener(this);
    }

    /**
     * Must run after mData is refilled and count reset, because countP copies both at the call;
     * the first call creates and attaches the adapter, later calls only notify it.
     */
    private void refresh(int type) {
        //对数据进行统计
        countP(mData);
        if (mMAdater == null) {
            mMAdater = new MAdater(this, R.layout.item_wallet, mData);
            llDetailsWallet.setAdapter(mMAdater);
        } else {
            mMAdater.notifyDataSetChanged();
        }
    }

    //支付结果刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResp(MessageEvent msg) {
        // Only an event tagged WXPayEntryActivity with what 0 starts a reload; any other message
        // or result value is ignored.
        if (msg.getMessage().equals("WXPayEntryActivity")) {
            if (msg.what == 0) {
                //充值成功的刷新界面
                initData(1);
            }
        }
    }

    @Override
    public String setTitle() {
        return "我的钱包";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_1_wallet:
                // The selected tab turns orange and the other gray; the first tab asks for
                // income_type 1 and the second for 4.
                btn1Wallet.setBackgroundColor(getResources().getColor(R.color.colorOrange));
                btn2Wallet.setBackgroundColor(getResources().getColor(R.color.colorFontGray));
                initData(1);
                break;
            case R.id.btn_2_wallet:
                btn1Wallet.setBackgroundColor(getResources().getColor(R.color.colorFontGray));
                btn2Wallet.setBackgroundColor(getResources().getColor(R.color.colorOrange));
                initData(4);
                break;
            case R.id.btn_pay_wallet:
                Intent pay = new Intent(MyWalletActivity.this, ExpressPayActivity.class);
                pay.putExtra("type", true);
                startActivity(pay);
                break;
            case R.id.btn_withdraw_wallet:
                Intent withdraw = new Intent(MyWalletActivity.this, WithDrwActivity.class);
                startActivity(withdraw);
                break;
        }
    }

    /**
     * description 根据income_type获取明细，并获取余额
     *
     * @param incomeType income_type
     */
    private void initData(int incomeType) {
        // Two requests share this one dialog, and only the userMoney callbacks dismiss it. A dialog
        // left by an earlier load is closed first.
        if (mProgressDialog != null) mProgressDialog.dismiss();
        mProgressDialog = ProgressDialog.show(this, "", "正在获取数据……");
        mProgressDialog.setCancelable(false);
        final ApiServer server = RetrofitHelper.getIdeaServer();
        final Token token = TokenUtil.getToken(this);
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(token);
            jsonParameter.put("income_type", incomeType);
            server.moneyCheck(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<MoneyCheckBean>(this) {

                        @Override
                        public void success(MoneyCheckBean body) {
                            // A null body or code 210 returns early and keeps the list, the total
                            // and the adapter as they were; only the empty and non-empty replies
                            // rebuild them.
                            if (body == null) {
                                return;
                            }
                            if (body.code == 210) {
                                ToastUtil.showToast(MyWalletActivity.this, body.msg);
                                return;
                            } else if (body.data.size() == 0) {
                                ToastUtil.showToast(MyWalletActivity.this, "没有订单");
                                mData.clear();
                                // count is reset before refresh because countP adds onto the
                                // existing value instead of starting from zero.
                                count = 0;
                                refresh(0);
                            } else {
                                mData.clear();
                                mData.addAll(body.data);
                                count = 0;
                                refresh(0);
                            }
                        }

                        @Override
                        public void failure(int reqType, @Nullable Reader error) {
                            // A failed list request leaves the previous entries and total on
                            // screen; the toast is the only sign of it.
                            ToastUtil.showToast(MyWalletActivity.this, "数据请求失败");
                        }
                    });

            // A fresh parameter object carries only the token, as the balance request takes no
            // income_type.
            jsonParameter = new JsonParameter();
            jsonParameter.putToken(token);
            server
                    .userMoney(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<UserMoney>(this) {
                        @Override
                        public void failure(int reqType, Reader error) {
                            mProgressDialog.dismiss();
                            ToastUtil.showToast(MyWalletActivity.this, "数据请求失败");
                        }

                        @Override
                        public void success(UserMoney body) {
                            mProgressDialog.dismiss();
                            // The balance is shown only on code 200, and the dialog was dismissed
                            // before this check in either case.
                            if (body.getCode() == 200) {
                                tvBalanceWallet.setText("￥" + body.getData().getUser_balance());
                            } else {
                                ToastUtil.showToast(MyWalletActivity.this, body.getMsg());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Running total shown in mCount. The moneyCheck success path sets it to 0 before each refresh,
     * and the UI-thread step of countP writes the new sum back. For example, after entries +50 and
     * -20 it holds 30.0 until the next load.
     */
    double count = 0;

    /**
     * description 数据统计
     */
    private void countP(final List<MoneyCheckBean.DataBean> dataBeans) {
        // The total is summed on a worker thread, over a copy of the entries and from the count
        // at the call, and written to mCount through runOnUiThread, because views must be touched
        // on the UI thread. For example, +50 (type 0) and 20 (type 1) give "共计：30.0元".
        final List<MoneyCheckBean.DataBean> entries = new ArrayList<>(dataBeans);
        final double start = count;
        new Thread(new Runnable() {
            @Override
            public void run() {
                double sum = start;
                for (MoneyCheckBean.DataBean item : entries) {
                    if (item.type == 0) {
                        sum += item.money;
                    } else if (item.type == 1) {
                        sum -= item.money;
                    }
                }
                final double total = sum;
                MyWalletActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        count = total;
                        mCount.setText("共计：" + count + "元");
                    }
                });

            }
        }).start();
    }

    /**
     * Description : 明细Adapter
     * <p>
     * PackageName : com.rendador.sharecar.activity
     */
    private class MAdater extends CommonAdapter<MoneyCheckBean.DataBean> {
        /**
         * Receives mData itself, the same list that initData later clears and refills.
         */
        public MAdater(Context context, int layoutId, List<MoneyCheckBean.DataBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, MoneyCheckBean.DataBean data, int position) {
            // Type 1 gets a minus sign and every other type a plus sign. countP adds only type 0
            // and subtracts only type 1, so entries of any other type show + but leave the total
            // unchanged.
            String amount = (data.type == 1 ? "-" : "+") + data.money;
            holder.setText(R.id.tv_data, data.createtime)
                    .setText(R.id.tv_price, amount + "元");
        }
    }
}

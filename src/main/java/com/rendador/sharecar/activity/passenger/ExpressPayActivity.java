/*
 * Shows a payment screen for one order and lets the user pay the displayed amount through WeChat
 * Pay or Alipay. initView reads intent extras to pick a mode. With isLogon set, the amount comes
 * from a service-charge request; otherwise it comes from the PRICE extra, and a dialog asks for an
 * amount when that is zero. Both pay methods build the same token-based request map, with an order
 * id made from the ORDER_ID extra plus a timestamp and a type code chosen from isLogon and mType.
 * The Alipay result returns from a worker thread through mHandler, and the WeChat result arrives
 * as an EventBus MessageEvent in payResp. Both success paths finish the activity, and in the
 * isLogon case they first switch the driver's work state to working and open MainDriverActivity.
 */
package com.rendador.sharecar.activity.passenger;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.utils.Log;
import com.rendador.sharecar.MainDriverActivity;
import com.rendador.sharecar.MyApp;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.BaseBackActivity;
import com.rendador.sharecar.bean.DriverWorkStatusBean;
import com.rendador.sharecar.bean.MessageEvent;
import com.rendador.sharecar.bean.PayResult;
import com.rendador.sharecar.bean.ServiceChargeBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.bean.WxPayBean;
import com.rendador.sharecar.bean.ZfbBean;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.TimeUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExpressPayActivity extends BaseBackActivity implements View.OnClickListener {
    /**
     * Intent extra keys; initView reads the order id and amount the caller put under these names.
     */
    public static final String ORDER_ID = "ORDER_ID";
    public static final String PRICE = "PRICE";
    public static final String TYPE = "TYPE_ISC";
    //支付宝
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private View mView;
    private LinearLayout llWxpay;
    private TextView tvPrice;
    private TextView tvPrice2;
    /**
     * Amount sent in both pay requests and shown in both price views; it is set from the PRICE
     * extra, the service-charge response, or the amount dialog, whichever ran last.
     */
    private double mPrice;
    private LinearLayout llZfbpay;
    /**
     * Order id from the intent; each payment attempt appends a yyyyMMddHHmmss timestamp, so id 88
     * becomes 88 followed by 14 digits, giving a different order_id per attempt.
     */
    private String mRid;
    /**
     * True when payment was opened after login; it selects the fetched charge, type code 3, and
     * the work-state request after a successful payment.
     */
    private boolean isLogon;
    /**
     * Read from the "type" extra and consulted only when isLogon is false, where true sends type 2
     * and false sends type 1.
     */
    private boolean mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so payResp receives WeChat results only
        // while this activity exists.
        EventBus.getDefault().register(this);
        // initView looks up views inside mView, so setView must already have inflated the layout
        // by the time this runs.
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Shown non-cancelable while an order request is in flight; each pay call replaces it, and
     * both the success and failure callbacks dismiss it.
     */
    private ProgressDialog mProgressDialog;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only SDK_PAY_FLAG messages are handled; any other what value is ignored.
            if (msg.what == SDK_PAY_FLAG) {
                // msg.obj is the map returned by payV2 in zfbPay's worker thread.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    if (isLogon) {
                        //将当前工作状态改为工作中
                        /*
                        公共的参数
                        token
                        user_id
                        token_createtime
                        token_self
                        login_token
                         */
                        Token token = TokenUtil.getToken(ExpressPayActivity.this);
                        // Same token fields as the other requests, plus user_id and work_state 1
                        // to mark the driver as working.
                        Map<String, String> requestMap = new HashMap<>();
                        requestMap.put("token", token.token);
                        requestMap.put("token_createtime", token.token_createtime + "");
                        requestMap.put("token_self", token.token_self);
                        requestMap.put("login_token", token.loginToken);
                        requestMap.put("user_id", token.user_id);
                        /*特殊参数：
                         * 	work_state 1:工作中 0:休息中*/
                        requestMap.put("work_state", 1 + "");
                        // Asynchronous; on code 200 it stores the formatted work start time under
                        // "time" in shared preferences, calls TokenUtil.setNormal, shows a toast
                        // and opens MainDriverActivity, while the failure callback does nothing.
                        RetrofitHelper.getIdeaServer().driverWorkStatus(requestMap)
                                .compose(MFNetworkScheduler.INSTANCE.compose())
                                .subscribe(new MFBaseReponse<DriverWorkStatusBean>(ExpressPayActivity.this

                                ) {
                                    @Override
                                    public void success(DriverWorkStatusBean driverWorkStatusBean) {
                                        if (driverWorkStatusBean.getCode() == 200) {
                                            //获取当前时间戳
                                            long work_start_createtime = driverWorkStatusBean.getData().getWork_start_createtime();
                                            String newtime = TimeUtils.stampToDate(work_start_createtime);
                                            //将生成的时间字符串存入SP
                                            SpUtils.putString(ExpressPayActivity.this, "time", newtime);
                                            TokenUtil.setNormal(ExpressPayActivity.this);
                                            Toast.makeText(ExpressPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                            //跳转到首页
                                            Intent intent = new Intent(ExpressPayActivity.this, MainDriverActivity.class);
                                            startActivity(intent);
                                        }

                                    }

                                    @Override
                                    public void failure(int errorCode, Reader errorBody) {
                                    }
                                });
                    }

                    // Runs for every success status, whether or not isLogon, and without waiting
                    // for the work-state response.
                    finish();
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    Toast.makeText(ExpressPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void initView() {
        llWxpay = mView.findViewById(R.id.ll_wxpay);
        tvPrice = mView.findViewById(R.id.tv_price);
        tvPrice2 = mView.findViewById(R.id.tv_price2);

        llZfbpay = mView.findViewById(R.id.ll_zfbpay);

        // mPrice still holds its default 0 here; the mode-specific code below sets it and the
        // views again.
        tvPrice.setText(mPrice + "");
        tvPrice2.setText(mPrice + "");
        llWxpay.setOnClickListener(this);
        llZfbpay.setOnClickListener(this);

        Intent intent = getIntent();

        //是否是登录后调起的支付
        isLogon = intent.getBooleanExtra("isLogon", false);
        mRid = intent.getStringExtra(ORDER_ID);
        mType = intent.getBooleanExtra("type", false);
        //登录后调起的支付需要获取后台设定的金额
        if (isLogon) {
            /*
                公共的参数
                token
                user_id
                token_createtime
                token_self
                特殊参数：
                login_token
                city_code*/
            Token token = TokenUtil.getToken(this);
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("token", token.token);
            requestMap.put("token_createtime", token.token_createtime + "");
            requestMap.put("token_self", token.token_self);
            requestMap.put("login_token", token.loginToken);
            // The city code is sent as a fixed value rather than taken from the user or intent.
            requestMap.put("city_code", "4401");
            // On code 200 the returned money becomes mPrice, falling back to 0.02 when money is
            // null; any other code shows the server's msg and leaves mPrice at 0.
            RetrofitHelper.getIdeaServer().serviceCharge(requestMap)
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<ServiceChargeBean>(ExpressPayActivity.this) {
                        @Override
                        public void success(ServiceChargeBean serviceChargeBean) {
                            if (serviceChargeBean.code == 200) {
                                if (serviceChargeBean.money != null) {
                                    mPrice = serviceChargeBean.money;
                                } else {
                                    mPrice = 0.02;
                                }
                                tvPrice.setText(serviceChargeBean.money + "");
                                tvPrice2.setText(serviceChargeBean.money + "");
                            } else {
                                Toast.makeText(ExpressPayActivity.this, serviceChargeBean.msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(int errorCode, Reader errorBody) {

                        }
                    });
        } else {
            //正常的支付界面
            mPrice = intent.getDoubleExtra(PRICE, 0);
            tvPrice.setText(mPrice + "");
            tvPrice2.setText(mPrice + "");
            if (mPrice == 0) {
                showDia();
            }

        }


    }


    @Override
    public View setView(LayoutInflater inflat, View view) {
        // The inflated layout is kept in mView so initView can find the price views and pay
        // options in it.
        mView = inflat.inflate(R.layout.activity_express_pay, null);
        return mView;
    }

    @Override
    public String setTitle() {
        return "支付";
    }

    @Override
    public void onClick(View v) {
        // Both options charge whatever mPrice holds at click time, including a value set later by
        // the service-charge response or the dialog.
        switch (v.getId()) {
            case R.id.ll_wxpay:
                wxPay(mPrice);
                break;
            case R.id.ll_zfbpay:
                zfbPay(mPrice);
                break;
        }
    }

    /**
     * Requests a signed Alipay order string from the server, then runs the Alipay SDK on a new
     * thread and posts its result to mHandler.
     */
    private void zfbPay(double price) {
        mProgressDialog = ProgressDialog.show(this, "", "正在发送订单……");
        mProgressDialog.setCancelable(false);
        // Locale.CHINA fixes the formatting locale so the stamp is always 14 plain digits,
        // independent of the device setting.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String date = formatter.format(curDate);
        String order_id = mRid + date;
        Token token = TokenUtil.getToken(this);

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("token", token.token);
        requestMap.put("token_createtime", token.token_createtime + "");
        requestMap.put("token_self", token.token_self);
        requestMap.put("login_token", token.loginToken);
        requestMap.put("order_id", order_id);
        requestMap.put("body", "更大共享服务收费");
        requestMap.put("money", price + "");
        // 1:普通订单  2:预付式订单 3:到付式按月收取信息费
        if (isLogon) {
            requestMap.put("type", "3");
        } else {
            if (mType) {
                requestMap.put("type", "2");
            } else {
                requestMap.put("type", "1");
            }
        }
        requestMap.put("user_id", token.user_id);

        // The response's data field carries the order string passed straight to PayTask.payV2.
        RetrofitHelper.getIdeaServer().getPrePayOrder2(requestMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<ZfbBean>(ExpressPayActivity.this) {
                    @Override
                    public void success(ZfbBean zfbBean) {
                        mProgressDialog.dismiss();
                        // A null bean or empty data leaves nothing to pay with, so only an error
                        // toast is shown and the SDK is not started.
                        if (zfbBean != null && !TextUtils.isEmpty(zfbBean.data)) {
                            final String orderInfo = zfbBean.data;
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(ExpressPayActivity.this);
                                    // payV2 blocks until the Alipay flow ends, which is why this
                                    // runs on a separate thread and not on the main thread.
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Log.i("msp", result.toString());

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // The result map travels back as msg.obj, and handleMessage
                                    // decides success from its resultStatus.
                                    mHandler.sendMessage(msg);
                                }
                            };

                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            ToastUtil.showToast(ExpressPayActivity.this, "服务器异常");
                        }
                    }

                    @Override
                    public void failure(int errorCode, Reader errorBody) {
                        mProgressDialog.dismiss();
                        ToastUtil.showToast(ExpressPayActivity.this, "服务器请求失败");
                    }
                });
    }

    /**
     * Builds the same request map as zfbPay but calls wxPay2, copies the returned fields into a
     * PayReq and hands it to the WeChat API; the outcome comes back later through payResp.
     */
    private void wxPay(double money) {
        mProgressDialog = ProgressDialog.show(this, "", "正在发送订单……");
        mProgressDialog.setCancelable(false);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String date = formatter.format(curDate);
        String order_id = mRid + date;
        Token token = TokenUtil.getToken(this);

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("token", token.token);
        requestMap.put("token_createtime", token.token_createtime + "");
        requestMap.put("token_self", token.token_self);
        requestMap.put("login_token", token.loginToken);
        requestMap.put("order_id", order_id);
        requestMap.put("body", "更大共享服务收费");
        requestMap.put("money", money + "");
        // 1:普通订单  2:预付式订单 3:到付式按月收取信息费
        if (isLogon) {
            requestMap.put("type", "3");
        } else {
            if (mType) {
                requestMap.put("type", "2");
            } else {
                requestMap.put("type", "1");
            }
        }
        requestMap.put("user_id", token.user_id);
        RetrofitHelper
                .getIdeaServer()
                .wxPay2(requestMap)
                .compose(MFNetworkScheduler.INSTANCE.compose
                        ())
                .subscribe(new MFBaseReponse<WxPayBean>(ExpressPayActivity.this) {
                    @Override
                    public void success(WxPayBean wxPayBean) {
                        mProgressDialog.dismiss();
                        if (wxPayBean != null) {
                            //对payReq赋值
                            PayReq request = new PayReq();
                            request.appId = wxPayBean.appid;
                            request.partnerId = wxPayBean.partnerid;
                            request.prepayId = wxPayBean.prepayid;
                            // The WeChat pay request expects this fixed package value, so it is
                            // not taken from the server response.
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = wxPayBean.noncestr;
                            request.timeStamp = wxPayBean.timestamp;
                            request.sign = wxPayBean.sign;
                            //发起请求
                            MyApp.mWxApi.sendReq(request);


                        } else {
                            ToastUtil.showToast(ExpressPayActivity.this, "服务器异常，请稍后再试");
                        }

                    }

                    @Override
                    public void failure(int errorCode, Reader errorBody) {
                        mProgressDialog.dismiss();
                        ToastUtil.showToast(ExpressPayActivity.this, "服务器请求失败" + errorCode);
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResp(MessageEvent msg) {
        if (msg.getMessage().equals("WXPayEntryActivity") && msg.what == 0) {
            if (isLogon) {
                //将当前工作状态改为工作中
                        /*
                        公共的参数
                        token
                        user_id
                        token_createtime
                        token_self
                        login_token
                         */
                Token token = TokenUtil.getToken(ExpressPayActivity.this);
                // Same parameters as the Alipay branch: token fields, user_id, and work_state 1.
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put("token", token.token);


                requestMap.put("token_createtime", token.token_createtime + "");
                requestMap.put("token_self", token.token_self);
                requestMap.put("login_token", token.loginToken);
                requestMap.put("user_id", token.user_id);
                        /*特殊参数：
                         * 	work_state 1:工作中 0:休息中*/
                requestMap.put("work_state", 1 + "");
                // On code 200 it saves the work start time, calls TokenUtil.setNormal and opens
                // MainDriverActivity, while the failure callback does nothing.
                RetrofitHelper.getIdeaServer().driverWorkStatus(requestMap)
                        .compose(MFNetworkScheduler.INSTANCE.compose())
                        .subscribe(new MFBaseReponse<DriverWorkStatusBean>(ExpressPayActivity.this

                        ) {
                            @Override
                            public void success(DriverWorkStatusBean driverWorkStatusBean) {
                                if (driverWorkStatusBean.getCode() == 200) {
                                    //获取当前时间戳
                                    long work_start_createtime = driverWorkStatusBean.getData().getWork_start_createtime();
                                    String newtime = TimeUtils.stampToDate(work_start_createtime);
                                    //将生成的时间字符串存入SP
                                    SpUtils.putString(ExpressPayActivity.this, "time", newtime);
                                    TokenUtil.setNormal(ExpressPayActivity.this);
                                    //跳转到首页
                                    Intent intent = new Intent(ExpressPayActivity.this, MainDriverActivity.class);
                                    startActivity(intent);
                                }

                            }

                            @Override
                            public void failure(int errorCode, Reader errorBody) {
                            }
                        });

            }


            // Closes the screen on every WeChat success, logged in or not, before the work-state
            // response arrives.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pair with the register in onCreate so the bus stops delivering to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    //弹出输入金额的对话框
    private void showDia() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dia_pay, null);
        final EditText price = view.findViewById(R.id.et_price);
        //设置只能输入数字和小数点
        price.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        AlertDialog alertDialog = builder
                .setView(view)
                .setTitle("输入金额")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Trimmed so input made only of spaces counts as empty.
                        String s = price.getText().toString().trim();
                        if (TextUtils.isEmpty(s)) {
                            ToastUtil.showToast(ExpressPayActivity.this, "金额不能为空");
                            finish();
                        } else {
                            try {
                                // The parsed value is what gets charged, while the views show the
                                // text as typed; "12.50" is displayed as 12.50 but sent as 12.5.
                                mPrice = Double.parseDouble(s);
                            } catch (NumberFormatException e) {
                                ToastUtil.showToast(ExpressPayActivity.this, "请输入正确的金额");
                                // Closes the screen after an unparsable entry, and the return
                                // skips updating the price views.
                                finish();
                                return;
                            }
                            tvPrice.setText(s);
                            tvPrice2.setText(s);
                        }
                    }
                }).create();
        alertDialog.show();
    }
}

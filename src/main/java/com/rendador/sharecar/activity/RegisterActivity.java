/*
 * Signs passengers and drivers (车长) in by phone and password, or through QQ, WeChat or Alipay. A
 * radio group picks the role, which is kept in isDriver and mirrored to the "登陆者身份" preference.
 * The login button routes to login or loginDriver. Both send the same getUser request, and when
 * the server reports the other account type they flip the radio and retry through
 * showNormalDialog. A successful login stores tokens through TokenUtil, saves the user name, sets
 * a JPush alias and opens MainActivity or MainDriverActivity before finishing. Alipay runs on a
 * worker thread and reports back through mHandler, QQ reports through onActivityResult and its
 * IUiListener, and each ends in a userAuothRegister overload that logs in or sends the user to
 * bind a phone number; drivers past a 12-hour work period, or with work state "2", get the
 * service-fee dialog instead of the main screen.
 */
package com.rendador.sharecar.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.AuthTask;
import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.rendador.sharecar.MainActivity;
import com.rendador.sharecar.MainDriverActivity;
import com.rendador.sharecar.MyApp;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.passenger.ExpressPayActivity;
import com.rendador.sharecar.activity.passenger.PassengerRegisterActivity;
import com.rendador.sharecar.activity.passenger.SetPassWorldActivity;
import com.rendador.sharecar.bean.AuthResult;
import com.rendador.sharecar.bean.UserLoginRespone;
import com.rendador.sharecar.network.ApiServer;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.OrderInfoUtil2_0;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.StringUtils;
import com.rendador.sharecar.utils.TimeUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces itself, so initView registers this for the radio group and
 * every clickable view, and the switch statements in onCheckedChanged and onClick dispatch by view
 * id.
 */
public class RegisterActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Message.what value that marks an Alipay auth result posted from the worker thread in authV2;
     * handleMessage ignores any other value.
     */
    private static final int SDK_AUTH_FLAG = 2;

    private RadioGroup rgDriver;

    private EditText etName, etPassWorld;

    private TextView tvRegister, tvForgetPassWorld, tvQQ, tvWeChat, tvZFB;

    private Button tvLogin;

    /**
     * True when the driver radio button is checked, and it chooses between loginDriver and login.
     * It is always set together with the "登陆者身份" preference so the two stay in step.
     */
    private boolean isDriver;

    /**
     * Shared by login and loginDriver; each call replaces it with a new dialog, and the callbacks
     * dismiss whichever dialog the field holds at that moment.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Created by qqLogin on each QQ tap and null until then, which is why onActivityResult checks
     * it.
     */
    private Tencent mTencent;
    /**
     * Built in onCreate and used in loginDriver to parse both time strings back into Dates with
     * one pattern.
     */
    private SimpleDateFormat format;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    // msg.obj is the Map returned by AuthTask.authV2; the unchecked cast relies on
                    // authV2 being the only sender of SDK_AUTH_FLAG.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Only an approved authorisation reaches the server exchange, where the
                        // Alipay open id inside authResult is sent as zhifubao_token.
                        userAuothRegister(authResult);
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.showToast(RegisterActivity.this, "授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //支付宝登录：
    //支付宝分配的APPID
    private String APPID = "YOUR_ALIPAY_APP_ID";
    //商户私钥
    private String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";
    /**
     * Never assigned, so it stays null; authV2 only picks it when RSA2_PRIVATE is empty.
     */
    private String RSA_PRIVATE;

    //支付宝账户登录授权业务
    private String PID = "YOUR_ALIPAY_PID";
    //授权参数
    private String TARGET_ID = "" + System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both timestamps compared in loginDriver go through this pattern, so they must be
        // formatted the same way to parse.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        setContentView(R.layout.activity_register);
        SBUtils.setImmersion(getWindow());
        initView();
    }

    private void initView() {
        rgDriver = findViewById(R.id.rg_user);
        etName = findViewById(R.id.et_user_name_register);
        etPassWorld = findViewById(R.id.et_pass_world_register);
        tvRegister = findViewById(R.id.tv_register);
        tvForgetPassWorld = findViewById(R.id.tv_forget_register);
        tvLogin = findViewById(R.id.tv_login_register);
        tvQQ = findViewById(R.id.iv_qq_register);
        tvWeChat = findViewById(R.id.iv_wechat_register);
        tvZFB = findViewById(R.id.iv_zfb_register);

        // Passenger is preselected; check runs before the listener is attached, so
        // onCheckedChanged does not fire here and the passenger state is set explicitly below.
        rgDriver.check(R.id.rb1_register);
        rgDriver.setOnCheckedChangeListener(this);
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgetPassWorld.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvWeChat.setOnClickListener(this);
        tvZFB.setOnClickListener(this);

        isDriver = false;
        SpUtils.putBoolean(this, "登陆者身份", false);

        // Prefills the phone number saved after the last successful login.
        String userPhone = SpUtils.getString(this, "USER_NAME");
        if (!TextUtils.isEmpty(userPhone)) {
            etName.setText(userPhone);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Mirrors the selected role into isDriver and the preference; other ids are ignored. This
        // also fires when showNormalDialog changes the selection in code.
        switch (checkedId) {
            case R.id.rb1_register:
                isDriver = false;
                SpUtils.putBoolean(this, "登陆者身份", false);
                break;
            case R.id.rb2_register:
                SpUtils.putBoolean(this, "登陆者身份", true);
                isDriver = true;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_register://登录
                // Both fields are trimmed, so input made only of spaces counts as empty.
                String name = etName.getText().toString().trim();
                String passWorld = etPassWorld.getText().toString().trim();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(passWorld)) {
                    // The name must pass the mobile-number check before any request is sent.
                    if (!StringUtils.isMobileNum(name)){
                        ToastUtil.showToast(this,"请输入正确的手机号码");
                        return;
                    }

                    if (isDriver) {//车长
                        loginDriver(name, passWorld);
                    } else {//乘客
                        login(name, passWorld);
                    }
                } else {
                    ToastUtil.showToast(this, "用户名或密码不能为空");
                }
                break;
            case R.id.tv_register:
                TokenUtil.clear(this);
                startActivity(new Intent(this, PassengerRegisterActivity.class));
                break;
            case R.id.tv_forget_register:
                startActivity(new Intent(this, SetPassWorldActivity.class));
                break;
            case R.id.iv_qq_register:
                qqLogin();
                break;
            case R.id.iv_wechat_register:
                wxLogin();
                break;
            case R.id.iv_zfb_register:
                // authV2 does not use the view; the click only starts the Alipay flow.
                authV2(v);

                break;
        }
    }

    /**
     * Driver login sends the same getUser request as login, with an empty third argument and the
     * saved loginToken. A passenger account is redirected through showNormalDialog. Otherwise the
     * work start time and work state decide between the service-fee dialog and opening
     * MainDriverActivity.
     */
    private void loginDriver(String name, String passWorld) {
        mProgressDialog = ProgressDialog.show(this, "", "正在登录……");
        ApiServer apiServer = RetrofitHelper.getIdeaServer();
        String loginToken = SpUtils.getString(RegisterActivity.this, "loginToken");
        Observable<UserLoginRespone> observable = apiServer.getUser(name, passWorld, "", loginToken);
        observable.compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<UserLoginRespone>(this) {
                    @Override
                    public void success(UserLoginRespone userLoginRespone) {
                        mProgressDialog.dismiss();
                        // Any code other than 200 shows the server's message and keeps the user on
                        // this screen.
                        if (userLoginRespone.getCode() == 200) {
                            // User type 1 is a passenger account, so the passenger login is
                            // retried instead.
                            if (userLoginRespone.getData().getUser_type() == 1){
                                showNormalDialog("您登陆的为乘客账号，切换为乘客登陆",1,name,passWorld);
                                return;
                            }
                            // parseInt throws NumberFormatException on a non-numeric or
                            // out-of-int-range value; the result is widened to long only after
                            // parsing.
                            long work_start_createtime = Integer.parseInt(userLoginRespone.getData().getWork_start_createtime());
                            long timeMillis = System.currentTimeMillis();
                            // Both times are turned into strings and parsed back with format, so
                            // the difference is taken between two wall-clock times in whole
                            // seconds.
                            String newtime = TimeUtils.simpleToDate(timeMillis);
                            String oldtime = TimeUtils.stampToDate(work_start_createtime);

                            try {
                                Date d1 = format.parse(newtime);
                                Date d2 = format.parse(oldtime);
                                // diff is in milliseconds. Example: 13 hours is 46,800,000 ms,
                                // giving day = 0 and hour = 13; 30 hours gives day = 1 and hour =
                                // 6.
                                Long diff = d1.getTime() - d2.getTime();//这样得到的差值是Long型的毫秒数
                                Long day = diff / (1000 * 60 * 60 * 24);
                                Long hour = (diff / (1000 * 60 * 60)) - day * 24;
                                // Since day of 1 or more already means at least 24 hours, the test
                                // amounts to 12 or more whole hours since the work start. The
                                // token is still saved and marked over the limit before the fee
                                // dialog, and the activity stays open.
                                if (day >= 1 || hour >= 12) {
                                    UserLoginRespone.DataBean data = userLoginRespone.getData();
                                    TokenUtil.setToken(RegisterActivity.this, data.getToken(), data.getToken_self(), data.getToken_createtime(), data.getUser_id(), data.getUser_type());
                                    TokenUtil.setExceedTheTimeLimit(RegisterActivity.this);
                                    showDialog();
                                    return;
                                }
                            } catch (ParseException e) {
                                // If either string does not match the pattern, the time check is
                                // skipped and login continues to the work-state check.
                                e.printStackTrace();
                            }

                            //如果没有进入营运，需要支付服务费用
                            if ("2".equals(userLoginRespone.getData().getWork_state())) {
                                UserLoginRespone.DataBean data = userLoginRespone.getData();
                                TokenUtil.setToken(RegisterActivity.this, data.getToken(), data.getToken_self(), data.getToken_createtime(), data.getUser_id(), data.getUser_type());
                                TokenUtil.setExceedTheTimeLimit(RegisterActivity.this);
                                showDialog();
                                return;
                            }

                            UserLoginRespone.DataBean data = userLoginRespone.getData();
                            TokenUtil.setToken(RegisterActivity.this, data.getToken(), data.getToken_self(), data.getToken_createtime(), data.getUser_id(), data.getUser_type());
                            // Only a fully successful driver login saves the phone for prefill,
                            // the driver role flag and the work start time under "time".
                            SpUtils.putString(RegisterActivity.this, "USER_NAME", name);
                            SpUtils.putBoolean(RegisterActivity.this, "登陆者身份", true);
                            SpUtils.putString(RegisterActivity.this, "time", oldtime);
                            // 调用JPush API设置Alias
                            JPushInterface.setAlias(getApplicationContext(),(int) (System.currentTimeMillis()/1000l),name);

                            // setNormal replaces the over-limit marking used on the fee paths. The
                            // JPush call above uses the current time in seconds, cast to int, as
                            // its sequence number and the phone as alias.
                            TokenUtil.setNormal(RegisterActivity.this);
                            startActivity(new Intent(RegisterActivity.this, MainDriverActivity.class));
                            finish();
                        } else {
                            ToastUtil.showToast(RegisterActivity.this, userLoginRespone.getMsg());
                        }
                    }

                    @Override
                    public void failure(int i, @Nullable Reader reader) {
                        // Network or HTTP failure shows only a generic toast; isDriver and the
                        // radio selection stay as they were.
                        mProgressDialog.dismiss();
                        ToastUtil.showToast(RegisterActivity.this, "登陆失败");
                    }
                });
    }

    /**
     * Passenger login sends the same request as loginDriver, delivered on the main thread through
     * observeOn. A driver account is rerouted to loginDriver. A passenger account stores the
     * token, name, user id and passenger flag, then opens MainActivity, with no work-time or fee
     * check.
     */
    private void login(String user, String pwd) {//登录请求
        mProgressDialog = ProgressDialog.show(this, "", "正在登录……");
        // Not cancellable, so the user cannot dismiss it while the request runs; only success or
        // failure closes it.
        mProgressDialog.setCancelable(false);

        String loginToken = SpUtils.getString(RegisterActivity.this, "loginToken");
        Observable<UserLoginRespone> observable = RetrofitHelper.getIdeaServer().getUser(user, pwd, "", loginToken);
        observable
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MFBaseReponse<UserLoginRespone>(this) {
                    @Override
                    public void failure(int i, @Nullable Reader reader) {
                        mProgressDialog.dismiss();
                        ToastUtil.showToast(RegisterActivity.this, "登陆失败");
                    }
                    @Override
                    public void success(UserLoginRespone userLoginRespone) {
                        mProgressDialog.dismiss();
                        if (userLoginRespone.getCode() == 200) {
                            // User type 2 is a driver account, so the driver login is retried.
                            if (userLoginRespone.getData().getUser_type() == 2){//车长
                                showNormalDialog("您登陆的为车长账号，切换为车长登陆",2,user,pwd);
                                return;
                            }
                            UserLoginRespone.DataBean data = userLoginRespone.getData();
                            TokenUtil.setToken(RegisterActivity.this, data.getToken(), data.getToken_self(), data.getToken_createtime(), data.getUser_id(), data.getUser_type());
                            SpUtils.putString(RegisterActivity.this, "USER_NAME", user);
                            SpUtils.putString(RegisterActivity.this, "USER_ID", data.getUser_id());
                            SpUtils.putBoolean(RegisterActivity.this, "登陆者身份", false);
                            TokenUtil.setNormal(RegisterActivity.this);
                            // 调用JPush API设置Alias
                            JPushInterface.setAlias(getApplicationContext(),(int) (System.currentTimeMillis()/1000l),user);
                            startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                            finish();
                        } else {
                            ToastUtil.showToast(RegisterActivity.this, userLoginRespone.getMsg());
                        }
                    }
                });


    }

    /**
     * Only sends a WeChat auth request with the user-info scope through the shared MyApp.mWxApi;
     * this activity does not handle the response. It returns early with a toast when the WeChat
     * client is missing.
     */
    public void wxLogin() {
        if (!MyApp.mWxApi.isWXAppInstalled()) {
            ToastUtil.showToast(this, "您还未安装微信客户端");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";//应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        MyApp.mWxApi.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 乘客车长登陆切换
     *
     * @param message
     */
    private void showNormalDialog(String message, int userType, String name, String psw) {
        // The dialog is shown and dismissed within the same call, so it covers only the
        // synchronous part; the retried request shows its own dialog in mProgressDialog.
        ProgressDialog progressDialog = ProgressDialog.show(this, "", message);

        // Checking the radio button fires onCheckedChanged, which updates isDriver and the role
        // preference before the retry, so a later button press uses the corrected role.
        if (userType == 1) {
            //显示乘客界面
            rgDriver.check(R.id.rb1_register);
            login(name, psw);
        } else {
            rgDriver.check(R.id.rb2_register);
            //显示车长界面
            loginDriver(name, psw);

        }

        progressDialog.dismiss();
    }

    //支付宝登录
    /**
     * 支付宝账户授权业务
     *
     * @param v
     */
    public void authV2(View v) {
        // PID, APPID and TARGET_ID must all be non-empty, plus at least one private key; otherwise
        // a warning dialog with a do-nothing button appears and nothing is sent.
        if (TextUtils.isEmpty(PID) || TextUtils.isEmpty(APPID)
                || (TextUtils.isEmpty(RSA2_PRIVATE) && TextUtils.isEmpty(RSA_PRIVATE))
                || TextUtils.isEmpty(TARGET_ID)) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER |" + "APP_ID| RSA_PRIVATE| TARGET_ID")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                        }
                    }).show();
            return;
        }

        // RSA2 is used whenever its key is non-empty, and rsa2 also selects the signing algorithm
        // inside getSign.
        boolean rsa2 = (RSA2_PRIVATE.length() > 0);
        Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(PID, APPID, TARGET_ID, rsa2);
        String info = OrderInfoUtil2_0.buildOrderParam(authInfoMap);

        String privateKey = rsa2 ? RSA2_PRIVATE : RSA_PRIVATE;
        String sign = OrderInfoUtil2_0.getSign(authInfoMap, privateKey, rsa2);
        // The signed request string is the order parameters, then "&", then the signature.
        final String authInfo = info + "&" + sign;
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(RegisterActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                // The result map is posted to mHandler instead of being handled here, because this
                // runs on the worker thread and the next step shows dialogs and starts activities.
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起授权
        Thread authThread = new Thread(authRunnable);
        // AuthTask.authV2 returns its result directly and so waits for the Alipay flow to finish,
        // which is why it runs on a new thread for each tap.
        authThread.start();
    }

    /**
     * Exchanges the Alipay open id (token_type 3) for a login. Code 200 logs in as driver when
     * user_type is 2 and as passenger otherwise. Code 230 opens BindPhoneNoActivity with the open
     * id, and any other code shows the server message. Each response branch ends with finish, even
     * the error one.
     */
    private void userAuothRegister(AuthResult authResult) {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在登录");
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.put("token_type", 3);
            jsonParameter.put("zhifubao_token", authResult.getAlipayOpenId());
            jsonParameter.put("login_token", SpUtils.getString(this, "loginToken"));
            RetrofitHelper.getIdeaServer().userAuothLogin(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<UserLoginRespone>(RegisterActivity.this) {
                        @Override
                        public void failure(int i, Reader reader) {
                            progressDialog.dismiss();
                            ToastUtil.showToast(RegisterActivity.this, "未知错误");
                        }

                        @Override
                        public void success(UserLoginRespone userLoginRespone) {
                            progressDialog.dismiss();
                            if (userLoginRespone.getCode() == 200) {

                                if (userLoginRespone.getData().getUser_type() == 2) {
                                    UserLoginRespone.DataBean data = userLoginRespone.getData();
                                    // The driver branch uses the shorter setToken without user id
                                    // and type and stores no USER_ID, unlike the passenger branch.
                                    TokenUtil.setToken(getApplicationContext(), data.getToken(), data.getToken_self(), data.getToken_createtime());
                                    SpUtils.putBoolean(getApplicationContext(), "登陆者身份", true);
                                    // 调用JPush API设置Alias
                                    JPushInterface.setAlias(getApplicationContext(),(int) (System.currentTimeMillis()/1000l),userLoginRespone.getData().getUser_phone());
                                    startActivity(new Intent(RegisterActivity.this, MainDriverActivity.class));
                                } else {
                                    UserLoginRespone.DataBean data = userLoginRespone.getData();
                                    TokenUtil.setToken(getApplicationContext(), data.getToken(), data.getToken_self(), data.getToken_createtime(), data.getUser_id(), data.getUser_type());
                                    SpUtils.putString(getApplicationContext(), "USER_ID", data.getUser_id());
                                    SpUtils.putBoolean(getApplicationContext(), "登陆者身份", false);
                                    // 调用JPush API设置Alias
                                    JPushInterface.setAlias(getApplicationContext(),(int) (System.currentTimeMillis()/1000l),userLoginRespone.getData().getUser_phone());
                                    startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                                }

                                // For both roles the phone number from the response, not typed
                                // input, becomes the saved USER_NAME.
                                SpUtils.putString(getApplicationContext(), "USER_NAME", userLoginRespone.getData().getUser_phone());
                                finish();
                            } else if (userLoginRespone.getCode() == 230) {
                                //未注册进行绑定
                                Intent intent = new Intent(RegisterActivity.this, BindPhoneNoActivity.class);
                                intent.putExtra("BindPhoneNoActivity", authResult.getAlipayOpenId());
                                // TOKEN_TYPE 3 matches the token_type sent in the request above.
                                intent.putExtra("TOKEN_TYPE", 3);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.showToast(RegisterActivity.this, userLoginRespone.getMsg());
                                finish();

                            }
                        }
                    });
        } catch (JSONException e) {

            // Failures while building or encoding the JSON body are only logged, and no request is
            // sent.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
    }


    /**
     * Creates a Tencent instance on every tap and starts QQ login with scope "all"; the result
     * arrives through onActivityResult, which forwards to mTencent, and then reaches this
     * listener.
     */
    private void qqLogin() {
        // Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
        // 其中APP_ID是分配给第三方应用的appid，类型为String。
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

        mTencent.login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                String openidString;
                try {
                    // The openid from the response is what the server receives as qq_token; a
                    // missing field throws JSONException, which is only logged and ends the flow.
                    openidString = ((JSONObject) response).getString("openid");
                    mTencent.setOpenId(openidString);
                    ((JSONObject) response).getString("access_token");

                    userAuothRegister(openidString);
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void onError(UiError uiError) {

                ToastUtil.showToast(RegisterActivity.this, "授权异常");
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(RegisterActivity.this, "取消登录");
            }
        });
    }

    /**
     * QQ counterpart of the Alipay exchange, sending token_type 1 with the given value as
     * qq_token. Response handling matches the Alipay overload, including code 230 leading to
     * BindPhoneNoActivity.
     */
    private void userAuothRegister(String access_token) {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在登录");
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.put("token_type", 1);
            jsonParameter.put("qq_token", access_token);
            jsonParameter.put("login_token", SpUtils.getString(this, "loginToken"));
            RetrofitHelper.getIdeaServer().userAuothLogin(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<UserLoginRespone>(this) {
                        @Override
                        public void failure(int i, @Nullable Reader reader) {
                            progressDialog.dismiss();
                            ToastUtil.showToast(RegisterActivity.this, "服务器异常，请稍后再试");
                        }

                        @Override
                        public void success(UserLoginRespone userLoginRespone) {
                            progressDialog.dismiss();
                            if (userLoginRespone.getCode() == 200) {
                                if (userLoginRespone.getData().getUser_type() == 2) {
                                    UserLoginRespone.DataBean data = userLoginRespone.getData();
                                    TokenUtil.setToken(RegisterActivity.this, data.getToken(), data.getToken_self(), data.getToken_createtime());
                                    SpUtils.putBoolean(RegisterActivity.this, "登陆者身份", true);
                                    // 调用JPush API设置Alias
                                    JPushInterface.setAlias(getApplicationContext(),(int) (System.currentTimeMillis()/1000l),data.getUser_phone());
                                    startActivity(new Intent(RegisterActivity.this, MainDriverActivity.class));
                                } else {
                                    UserLoginRespone.DataBean data = userLoginRespone.getData();
                                    TokenUtil.setToken(RegisterActivity.this, data.getToken(), data.getToken_self(), data.getToken_createtime(), data.getUser_id(), data.getUser_type());
                                    SpUtils.putString(RegisterActivity.this, "USER_ID", data.getUser_id());
                                    SpUtils.putBoolean(RegisterActivity.this, "登陆者身份", false);
                                    // 调用JPush API设置Alias
                                    JPushInterface.setAlias(getApplicationContext(),(int) (System.currentTimeMillis()/1000l),data.getUser_phone());
                                    startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                                }

                                SpUtils.putString(getApplicationContext(), "USER_NAME", userLoginRespone.getData().getUser_phone());
                                finish();
                            } else if (userLoginRespone.getCode() == 230) {
                                //未注册进行绑定
                                Intent intent = new Intent(RegisterActivity.this, BindPhoneNoActivity.class);
                                // The same value that was sent as qq_token is passed on for
                                // binding, with TOKEN_TYPE 1 matching the request.
                                intent.putExtra("BindPhoneNoActivity", access_token);
                                intent.putExtra("TOKEN_TYPE", 1);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.showToast(RegisterActivity.this, userLoginRespone.getMsg());
                                finish();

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
     * Service-fee prompt for drivers. Cancel only closes it. Confirm opens ExpressPayActivity with
     * isLogon true without finishing this activity, so the login screen stays underneath.
     */
    private void showDialog() {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("")
                .setMessage("请支付服务费")
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(RegisterActivity.this, ExpressPayActivity.class);
                        intent.putExtra("isLogon", true);
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * Forwards results to the QQ SDK so the IUiListener given in qqLogin gets its callback;
     * skipped when QQ login was never started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTencent != null)
            mTencent.onActivityResult(requestCode, resultCode, data);
    }
}

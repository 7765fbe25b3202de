/*
 * Drives the account flows through the app's screens: sign-up, login routing, password change and
 * reset, logout, the driver service fee and third-party login. Each test starts from launch(),
 * clicks and types into views, and uses AppRun.expect to check which screen comes next. It then
 * checks both what the screens show (toasts, dialog messages, field text) and what the server
 * object records (users, sessions, SMS codes, pay orders, records, bindings). The private helpers
 * at the end hold the steps tests share, such as filling the login form and running an SMS-code
 * form.
 */
package com.rendador.sharecar.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendServer;

import com.rendador.sharecar.MainActivity;
import com.rendador.sharecar.MainDriverActivity;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.BindPhoneNoActivity;
import com.rendador.sharecar.activity.RegisterActivity;
import com.rendador.sharecar.activity.driver.DriverRegisterActivity;
import com.rendador.sharecar.activity.driver.DriverSetting;
import com.rendador.sharecar.activity.passenger.ExpressPayActivity;
import com.rendador.sharecar.activity.passenger.PassengerRegisterActivity;
import com.rendador.sharecar.activity.passenger.SetActivity;
import com.rendador.sharecar.activity.passenger.SetPassWorldActivity;
import com.rendador.sharecar.host.AppRun;
import com.rendador.sharecar.host.AppTest;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.TimeUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs, run from the launcher through the app's own screens against the backend replacement. */
public class AccountTest extends AppTest {
    /**
     * Both numbers pass the app's 1[3-9] plus nine digits mobile rule, so the forms accept them.
     */
    private static final String PHONE = "13800138000";
    private static final String DRIVER = "13900139000";
    /**
     * One hour in milliseconds, used to backdate shift starts and saved login times by 13 hours,
     * past the 12-hour limit.
     */
    private static final long HOUR = 3_600_000L;

    @Test
    public void startRoutesBySession() {
        // Type 1 is a passenger and type 2 is a driver, as the sign-up tests assert.
        server.addUser(PHONE, PASSWORD, 1);
        BackendServer.User driver = server.addUser(DRIVER, PASSWORD, 2);
        RegisterActivity login = (RegisterActivity) launch();
        signIn(login, DRIVER, PASSWORD, true);
        // A driver without a running shift gets the fee dialog. button2 is the negative button, so
        // declining leaves the user on the login screen for the passenger sign-in.
        dialog("请支付服务费").findViewById(android.R.id.button2).performClick();
        signIn(login, PHONE, PASSWORD, false);
        AppRun.expect(MainActivity.class);
        AppRun.closeAll();
        // After every screen is closed, a fresh launch skips the login screen because the
        // passenger session was kept.
        assertTrue(launch() instanceof MainActivity);
        AppRun.closeAll();

        // Puts the driver on a shift that starts now, so the driver login below goes straight to
        // the driver home with no fee dialog.
        driver.workState = "1";
        driver.workStart = System.currentTimeMillis();
        // With USER_NAME changed to a number other than the signed-in one, launch lands on the
        // login screen with the local-data error toast.
        SpUtils.putString(RuntimeEnvironment.getApplication(), "USER_NAME", "12345");
        Activity back = launch();
        assertEquals("本地数据异常，请重新登陆", toast());
        signIn((RegisterActivity) back, DRIVER, PASSWORD, true);
        AppRun.expect(MainDriverActivity.class);
        AppRun.closeAll();
        assertTrue(launch() instanceof MainDriverActivity);
    }

    @Test
    public void passengerSignsUpThenLogsIn() {
        click(launch(), R.id.tv_register);
        PassengerRegisterActivity form = AppRun.expect(PassengerRegisterActivity.class);
        RegisterActivity login = signUp(form, PHONE);
        // The new account is a passenger, and the login screen opens with its phone already filled
        // in.
        assertEquals(1, server.user(PHONE).type);
        assertEquals(PHONE, text(login, R.id.et_user_name_register));
        signIn(login, PHONE, PASSWORD, false);
        AppRun.expect(MainActivity.class);
    }

    @Test
    public void passengerSignUpChecksInput() {
        click(launch(), R.id.tv_register);
        PassengerRegisterActivity form = AppRun.expect(PassengerRegisterActivity.class);
        // These five cases fix the order of checks: empty phone, phone format, empty password,
        // empty code, then a password length of 6 to 16 ("12345" has only five characters).
        assertToast(form, "", "", "", "手机号不能为空");
        assertToast(form, "12345", PASSWORD, "1", "手机号不正确");
        assertToast(form, PHONE, "", "1", "密码不能为空");
        assertToast(form, PHONE, PASSWORD, "", "验证码不能为空");
        assertToast(form, PHONE, "12345", "1", "密码为6到16位");
        // A ten-digit number is rejected when a code is requested, with a message of its own.
        type(form, R.id.et_user_name_register, "1380013800");
        click(form, R.id.tv_verification_cod_register);
        assertEquals("请输入正确的手机号，目前仅支持大陆号码", toast());
        // None of the rejected attempts created an account.
        assertTrue(server.users.isEmpty());
    }

    @Test
    public void driverSignsUpThenLogsInAsDriver() {
        click(launch(), R.id.tv_register);
        // Picking the driver choice on the passenger form opens the driver form.
        click(AppRun.expect(PassengerRegisterActivity.class), R.id.rb2_register);
        DriverRegisterActivity form = AppRun.expect(DriverRegisterActivity.class);
        assertFalse(form.isFinishing());
        RegisterActivity login = signUp(form, DRIVER);
        assertEquals(2, server.user(DRIVER).type);
        signIn(login, DRIVER, PASSWORD, true);
        // A newly registered driver has no shift yet, so logging in brings up the fee dialog.
        dialog("请支付服务费");
    }

    @Test
    public void passengerLogsInToThreeTabs() {
        server.addUser(PHONE, PASSWORD, 1);
        // "654321" is not the stored password, so the server's rejection toast is awaited before
        // retrying on the same screen.
        RegisterActivity login = login(PHONE, "654321", false);
        until("server message", () -> "密码错误".equals(toast()));
        signIn(login, PHONE, PASSWORD, false);
        FragmentTabHost tabs = view(AppRun.expect(MainActivity.class), R.id.fth_bottom_main);
        // A passenger lands on the main screen with three bottom tabs.
        assertEquals(3, tabs.getTabWidget().getTabCount());
    }

    @Test
    public void driverAccountOnPassengerChoiceSwitchesToDriverLogin() {
        // This driver is on a shift started now, but signs in with the passenger choice.
        server.addUser(DRIVER, PASSWORD, 2).workState = "1";
        server.user(DRIVER).workStart = System.currentTimeMillis();
        RegisterActivity login = login(DRIVER, PASSWORD, false);
        AppRun.expect(MainDriverActivity.class);
        // The login form's choice is switched to driver as the driver home opens.
        assertTrue(((RadioButton) view(login, R.id.rb2_register)).isChecked());
    }

    @Test
    public void driverOverdueOrOffShiftPaysFeeUnpaidOrFromBalance() {
        BackendServer.User overdue = server.addUser(DRIVER, PASSWORD, 2);
        overdue.workState = "1";
        // Backdating the shift by 13 hours makes it overdue.
        long start = System.currentTimeMillis() - 13 * HOUR;
        overdue.workStart = start;
        login(DRIVER, PASSWORD, true);
        // button1 is the positive button, which opens the fee payment screen.
        dialog("请支付服务费").findViewById(android.R.id.button1).performClick();
        ExpressPayActivity pay = AppRun.expect(ExpressPayActivity.class);
        // The fee shown is 10.0, the same amount the auto-pay case below takes off the balance.
        until("fee", () -> "10.0".equals(text(pay, R.id.tv_price)));
        click(pay, R.id.ll_zfbpay);
        until("unpaid", () -> "支付失败".equals(toast()));
        click(pay, R.id.ll_wxpay);
        // After the two payment clicks the server holds two pay orders.
        until("WeChat order", () -> server.payOrders.size() == 2);
        AppRun.run(300);
        assertFalse(pay.isFinishing());
        // No payment completes, so the pay screen stays open and the shift start is unchanged.
        assertEquals(start, server.user(DRIVER).workStart);
        AppRun.closeAll();

        server.addUser("13700137000", PASSWORD, 2);
        login("13700137000", PASSWORD, true);
        dialog("请支付服务费");
        // A driver with no shift also gets the dialog, and the server records workState "2".
        assertEquals("2", server.user("13700137000").workState);
        AppRun.closeAll();

        // With autoPay and a balance of 50, login skips the dialog. The 10 fee leaves 40 and adds
        // one record of incomeType 3.
        BackendServer.User auto = server.addUser("13600136000", PASSWORD, 2);
        auto.autoPay = true;
        auto.balance = 50;
        login("13600136000", PASSWORD, true);
        AppRun.expect(MainDriverActivity.class);
        assertEquals(40.0, auto.balance, 0);
        assertEquals(1, server.records.size());
        assertEquals(3, server.records.get(0).incomeType);
    }

    @Test
    public void driverAfterTwelveHoursIsLoggedOut() {
        loginDriver(DRIVER);
        AppRun.closeAll();
        // The saved login "time" must be written in TimeUtils' format for the app to read it, here
        // 13 hours back.
        String earlier = TimeUtils.simpleToDate(System.currentTimeMillis() - 13 * HOUR);
        SpUtils.putString(RuntimeEnvironment.getApplication(), "time", earlier);
        Activity main = launch();
        Dialog limit = dialog("已登录12小时，请重新登录");
        // Before the dialog is confirmed, the server already shows the driver off shift (workState
        // "2").
        until("off shift", () -> "2".equals(server.user(DRIVER).workState));
        limit.findViewById(android.R.id.button1).performClick();
        AppRun.expect(RegisterActivity.class);
        // Confirming ends the session and replaces the driver home with the login screen.
        assertTrue(server.sessions.isEmpty());
        assertTrue(main.isFinishing());
    }

    @Test
    public void forgottenPasswordIsReset() {
        server.addUser(PHONE, PASSWORD, 1);
        click(launch(), R.id.tv_forget_register);
        SetPassWorldActivity reset = AppRun.expect(SetPassWorldActivity.class);
        type(reset, R.id.et_user_name_register, PHONE);
        RegisterActivity login = changePassword(reset);
        signIn(login, PHONE, PASSWORD, false);
        // The old PASSWORD is refused after the reset, and "654321" is accepted.
        until("old password fails", () -> "密码错误".equals(toast()));
        signIn(login, PHONE, "654321", false);
        AppRun.expect(MainActivity.class);
    }

    @Test
    public void passwordIsChangedFromPassengerAndDriverSettings() {
        MainActivity main = loginPassenger(PHONE);
        click(meTab(main), R.id.tv_set_me);
        click(AppRun.expect(SetActivity.class), R.id.tv_forget);
        changePassword(AppRun.expect(SetPassWorldActivity.class));
        // A password change from passenger settings closes the main screen and stores the new
        // password.
        assertTrue(main.isFinishing());
        assertEquals("654321", server.user(PHONE).password);

        MainDriverActivity driverMain = loginDriver(DRIVER);
        click(meTab(driverMain), R.id.tv_set_driver_me);
        click(AppRun.expect(DriverSetting.class), R.id.ll_setPwd);
        SetPassWorldActivity reset = AppRun.expect(SetPassWorldActivity.class);
        // The driver's reset form opens with the driver's phone already filled in, and
        // changePassword reads it from there.
        assertEquals(DRIVER, text(reset, R.id.et_user_name_register));
        RegisterActivity login = changePassword(reset);
        assertTrue(driverMain.isFinishing());
        AppRun.destroyFinished();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        signIn(login, DRIVER, "654321", true);
        AppRun.expect(MainDriverActivity.class);
    }

    @Test
    public void passwordResetChecksInput() {
        click(launch(), R.id.tv_forget_register);
        SetPassWorldActivity reset = AppRun.expect(SetPassWorldActivity.class);
        type(reset, R.id.et_user_name_register, PHONE);
        // With only the phone filled in, the password check comes first. The code check comes
        // next, and only then are the two differing passwords ("654321" and "654322") compared.
        click(reset, R.id.tv_register);
        assertEquals("账号或密码不能为空", toast());
        type(reset, R.id.et_pass_world1_register, "654321");
        type(reset, R.id.et_pass_world2_register, "654322");
        click(reset, R.id.tv_register);
        assertEquals("验证码不能为空", toast());
        type(reset, R.id.et_verification_cod_register, "1");
        click(reset, R.id.tv_register);
        assertEquals("两次密码必须一致", toast());
    }

    @Test
    public void passengerLogsOutFromSettings() {
        MainActivity main = loginPassenger(PHONE);
        click(meTab(main), R.id.tv_set_me);
        click(AppRun.expect(SetActivity.class), R.id.tv_logout_set);
        AppRun.expect(RegisterActivity.class);
        // Logout removes the server session as well as closing the main screen.
        assertTrue(server.sessions.isEmpty());
        assertTrue(main.isFinishing());
        AppRun.destroyFinished();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void driverLogsOutFromSettings() {
        MainDriverActivity main = loginDriver(DRIVER);
        click(meTab(main), R.id.tv_set_driver_me);
        click(AppRun.expect(DriverSetting.class), R.id.tv_logout_set);
        AppRun.expect(RegisterActivity.class);
        assertTrue(server.sessions.isEmpty());
        assertTrue(main.isFinishing());
    }

    @Test
    public void thirdPartyLoginsEndInAppsAnswer() {
        Activity login = launch();
        click(login, R.id.iv_qq_register);
        // QQ answers with a cancel toast, and Alipay answers with an authorisation failure.
        until("QQ cancel", () -> "取消登录".equals(toast()));
        click(login, R.id.iv_wechat_register);
        // This is asserted at once, without waiting, so the WeChat-missing toast appears during
        // the click.
        assertEquals("您还未安装微信客户端", toast());
        click(login, R.id.iv_zfb_register);
        until("Alipay", () -> "授权失败".equals(toast()));
        // None of the three logins leaves the login screen.
        assertFalse(login.isFinishing());
    }

    @Test
    public void boundPhoneIsBoundToTheOpenid() {
        // The extras carry the openid and TOKEN_TYPE 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneNoActivity.class)
                .putExtra("BindPhoneNoActivity", "qq-openid-1").putExtra("TOKEN_TYPE", 1);
        BindPhoneNoActivity bind = AppRun.start(BindPhoneNoActivity.class, intent);
        type(bind, R.id.et_user_name_bind, PHONE);
        click(bind, R.id.tv_verification_cod_bind);
        until("code sent", () -> server.smsCode(PHONE) != null);
        type(bind, R.id.et_verification_cod_bind, server.smsCode(PHONE));
        click(bind, R.id.tv_bind);
        AppRun.expect(RegisterActivity.class);
        // The server keys bindings as "TOKEN_TYPE:openid", here "1:qq-openid-1", and the bound
        // account is the one for PHONE.
        assertEquals(server.user(PHONE), server.bindings.get("1:qq-openid-1"));
    }

    private static void signIn(RegisterActivity login, String phone, String password, boolean driver) {
        // The role is picked before the fields are filled and the form is submitted.
        click(login, driver ? R.id.rb2_register : R.id.rb1_register);
        type(login, R.id.et_user_name_register, phone);
        type(login, R.id.et_pass_world_register, password);
        click(login, R.id.tv_login_register);
    }

    /** Gets an SMS code, waits out the countdown, signs up and gives the login screen that opens. */
    private RegisterActivity signUp(PassengerRegisterActivity form, String phone) {
        type(form, R.id.et_user_name_register, phone);
        click(form, R.id.tv_verification_cod_register);
        until("code sent", () -> "验证码已发送".equals(toast()));
        // While the countdown runs, the code button shows "请稍后(" text and cannot be clicked. Sixty
        // idle seconds bring back "获取验证码".
        assertTrue(text(form, R.id.tv_verification_cod_register).startsWith("请稍后("));
        assertFalse(view(form, R.id.tv_verification_cod_register).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(form, R.id.tv_verification_cod_register));
        type(form, R.id.et_pass_world_register, PASSWORD);
        // The code typed is the one the server issued for this phone.
        type(form, R.id.et_verification_cod_register, server.smsCode(phone));
        click(form, R.id.tv_register);
        until("signed up", () -> "注册成功".equals(toast()));
        return AppRun.expect(RegisterActivity.class);
    }

    /** Gets an SMS code, sets 654321 twice and gives the login screen that opens. */
    private RegisterActivity changePassword(SetPassWorldActivity reset) {
        // Reads the phone from the form, so this works whether the phone was typed in or filled in
        // already.
        String phone = text(reset, R.id.et_user_name_register);
        click(reset, R.id.tv_verification_cod_register);
        until("code sent", () -> server.smsCode(phone) != null);
        type(reset, R.id.et_verification_cod_register, server.smsCode(phone));
        type(reset, R.id.et_pass_world1_register, "654321");
        type(reset, R.id.et_pass_world2_register, "654321");
        click(reset, R.id.tv_register);
        RegisterActivity login = AppRun.expect(RegisterActivity.class);
        // The success toast is checked only after the login screen has opened.
        assertEquals("密码修改成功，请重新登录", toast());
        return login;
    }

    /**
     * All three fields are written even when empty, so values left from an earlier case do not
     * carry over.
     */
    private static void assertToast(Activity form, String phone, String password, String code, String expected) {
        type(form, R.id.et_user_name_register, phone);
        type(form, R.id.et_pass_world_register, password);
        type(form, R.id.et_verification_cod_register, code);
        click(form, R.id.tv_register);
        assertEquals(expected, toast());
    }

    private static Activity meTab(Activity main) {
        FragmentTabHost tabs = view(main, R.id.fth_bottom_main);
        // Index 2 is the third bottom tab, the one holding the settings entry.
        tabs.setCurrentTab(2);
        AppRun.run(300);
        return main;
    }

    private static Dialog dialog(String message) {
        // The one-element array lets the lambda store the dialog it finds.
        Dialog[] found = new Dialog[1];
        until("dialog " + message, () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            TextView text = latest == null ? null : latest.findViewById(android.R.id.message);
            // Only the newest dialog is looked at. It must be showing, and its message text must
            // equal message exactly.
            if (latest != null && latest.isShowing() && text != null && message.contentEquals(text.getText())) {
                found[0] = latest;
            }
            return found[0] != null;
        });
        return found[0];
    }
}

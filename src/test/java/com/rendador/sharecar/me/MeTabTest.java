/*
 * Drives the passenger's Me tab and the screens it opens, checking both what the screens show and
 * what the server holds afterwards. Each test first adds a passenger account as me and seeds
 * server rows owned by it through message, record and ride, then logs in. meTab waits until the
 * header shows me.name, so me must be set before it runs. row builds a list row through the
 * adapter, so rows can be read without scrolling.
 */
package com.rendador.sharecar.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackendServer;

import com.rendador.sharecar.MainActivity;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.AddCardActivity;
import com.rendador.sharecar.activity.MyJourneyActivity;
import com.rendador.sharecar.activity.MyWalletActivity;
import com.rendador.sharecar.activity.OpinionActivity;
import com.rendador.sharecar.activity.RegisterActivity;
import com.rendador.sharecar.activity.passenger.MessageActivity;
import com.rendador.sharecar.activity.passenger.PassengerInfoActivity;
import com.rendador.sharecar.activity.passenger.PassengerRegisterActivity;
import com.rendador.sharecar.activity.passenger.UserProActivity;
import com.rendador.sharecar.activity.passenger.WithDrwActivity;
import com.rendador.sharecar.host.AppRun;
import com.rendador.sharecar.host.AppTest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MeTabTest extends AppTest {
    private static final String PHONE = "13800138002";
    /**
     * Set at the start of each test; the seeding helpers and meTab read it. The agreement test
     * never sets it because it does not log in.
     */
    private BackendServer.User me;

    @Test
    public void meHeaderShowsTheProfileAndAnEditUpdatesIt() throws Exception {
        me = server.addUser(PHONE, PASSWORD, 1);
        me.name = "张三";
        me.sex = "男";
        // Builds an 8 by 8 PNG that the server serves at /upload/me.png; headpic already points at
        // loopback with the server's port, so the avatar load needs no host rewriting.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.files.put("/upload/me.png", png.toByteArray());
        me.headpic = "http://127.0.0.1:" + server.port() + "/upload/me.png";
        MainActivity main = meTab();
        assertEquals(PHONE, text(main, R.id.tv_phone_number_me));
        // The sex set on the server chooses the header icon: this one for the value set above,
        // R.mipmap.sex after the edit below.
        assertEquals(R.mipmap.man, drawableOf(main, R.id.iv_sex_me));
        // The avatar arrives asynchronously; the wait ends once the image view holds a
        // BitmapDrawable.
        until("avatar", () -> ((ImageView) view(main, R.id.iv_icon_me)).getDrawable() instanceof BitmapDrawable);

        click(main, R.id.ll_me);
        PassengerInfoActivity info = AppRun.expect(PassengerInfoActivity.class);
        until("profile", () -> text(info, R.id.et_name_info).equals("张三"));
        type(info, R.id.et_name_info, "李四");
        click(info, R.id.rb_woman_info);
        click(info, R.id.btn_save_info);
        until("saved", info::isFinishing);
        // The save request updates the server's user object itself, so the edit is checked there
        // directly.
        assertEquals("李四", me.name);
        assertEquals("女", me.sex);
        until("header", () -> text(main, R.id.tv_name_me).equals("李四"));
        assertEquals(R.mipmap.sex, drawableOf(main, R.id.iv_sex_me));
    }

    @Test
    public void messagesShowUnreadOnesOpenAndDelete() {
        me = server.addUser(PHONE, PASSWORD, 1);
        // Seeded ids become 501 to 503; only the first is marked read, so the unread badge counts
        // the other two.
        message(1, "行程已完成", "天河 → 白云机场", 1);
        message(2, "车长已接单", "车长正在前往天河", 0);
        message(3, "系统通知", "欢迎使用", 0);
        MainActivity main = loginAsMe();
        until("badge", () -> text(main, R.id.tv_msg).equals("2"));
        assertEquals(View.VISIBLE, view(main, R.id.tv_msg).getVisibility());

        click(main, R.id.iv_message_main);
        MessageActivity messages = AppRun.expect(MessageActivity.class);
        ListView list = view(messages, R.id.lv);
        until("messages", () -> list.getCount() == 3);
        // The list shows the messages in reverse order of seeding: row 0 is message 3 (unread,
        // colorBlackRed) and row 2 is message 1 (read, colorBlack).
        View unread = row(list, 0);
        TextView title = unread.findViewById(R.id.tv);
        assertEquals("系统通知", title.getText().toString());
        assertEquals(color(R.color.colorBlackRed), title.getCurrentTextColor());
        assertEquals(color(R.color.colorBlack), ((TextView) row(list, 2).findViewById(R.id.tv)).getCurrentTextColor());

        // Row 1 is message 2; its count view opens a dialog with the message's keyword, and the
        // negative button deletes it from the list and from the server.
        row(list, 1).findViewById(R.id.tv_count).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("车长正在前往天河", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until("deleted", () -> list.getCount() == 2);
        assertEquals(2, server.messages.size());
        assertEquals("系统通知", ((TextView) row(list, 0).findViewById(R.id.tv)).getText().toString());
        assertEquals("行程已完成", ((TextView) row(list, 1).findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void walletShowsBothRecordTabs() {
        me = server.addUser(PHONE, PASSWORD, 1);
        // Two fare records of incomeType 1, 20 + 10.5 = 30.5, show on the first tab; the
        // incomeType 4 record of 30 shows alone on the second. Rows come newest first, so the 20
        // is row 1.
        record(20, 1);
        record(10.5, 1);
        record(30, 4);
        MyWalletActivity wallet = wallet(meTab());
        ListView list = view(wallet, R.id.ll_details_wallet);
        until("fares", () -> list.getAdapter() != null && list.getCount() == 2
                && text(wallet, R.id.tv_count).equals("共计：-30.5元"));
        assertEquals("-20.0元", ((TextView) row(list, 1).findViewById(R.id.tv_price)).getText().toString());
        click(wallet, R.id.btn_2_wallet);
        until("withdrawals", () -> list.getCount() == 1 && text(wallet, R.id.tv_count).equals("共计：-30.0元"));
        // Both tabs are clicked back to back without running the app between them; the wait then
        // checks that each load's dialog has closed.
        view(wallet, R.id.btn_1_wallet).performClick();
        view(wallet, R.id.btn_2_wallet).performClick();
        until("both loads answered", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void withdrawAsksForACardThenWithdrawsWithinTheBalance() {
        me = server.addUser(PHONE, PASSWORD, 1);
        me.balance = 100;
        MyWalletActivity wallet = wallet(meTab());
        click(wallet, R.id.btn_withdraw_wallet);
        // The withdraw screen opens first and, with no card on the server, moves on to the
        // add-card screen with a toast.
        AppRun.expect(WithDrwActivity.class);
        AddCardActivity add = AppRun.expect(AddCardActivity.class);
        assertEquals("请先绑定银行卡", toast());
        type(add, R.id.et_name, "张三");
        type(add, R.id.et_no, "6222020000000001");
        type(add, R.id.et_bank_name, "工商银行");
        type(add, R.id.et_phone, PHONE);
        click(add, R.id.send);
        until("card added", add::isFinishing);
        assertEquals("工商银行", server.cards.get(0).cardType);

        click(wallet, R.id.btn_withdraw_wallet);
        WithDrwActivity withdraw = AppRun.expect(WithDrwActivity.class);
        until("card and balance", () -> text(withdraw, R.id.tv_ye).equals("当前余额 100.00 全部提现")
                && ((Spinner) view(withdraw, R.id.sp_card)).getCount() == 1);
        // Gives the screen an extra run after the card and balance show, before typing the amount.
        AppRun.run(200);
        // Against a balance of 100: 150 is over the maximum, "." is no number, and 40 is accepted,
        // leaving 60 on the server.
        type(withdraw, R.id.tv_value, "150");
        click(withdraw, R.id.btn_submit);
        assertEquals("提现金额不能超过最大金额", toast());
        type(withdraw, R.id.tv_value, ".");
        click(withdraw, R.id.btn_submit);
        assertEquals("请输入正确的金额", toast());
        type(withdraw, R.id.tv_value, "40");
        click(withdraw, R.id.btn_submit);
        until("withdrawn", withdraw::isFinishing);
        assertEquals(60.0, me.balance, 0);

        // The second tab now holds the withdrawal record of -40.0, and the wallet shows the new
        // balance of 60.00.
        click(wallet, R.id.btn_2_wallet);
        ListView list = view(wallet, R.id.ll_details_wallet);
        until("record", () -> list.getAdapter() != null && list.getCount() == 1
                && text(wallet, R.id.tv_balance_wallet).equals("￥60.00"));
        assertEquals("-40.0元", ((TextView) row(list, 0).findViewById(R.id.tv_price)).getText().toString());

        // Dropping the server's sessions makes the next requests fail as logged out; with no
        // balance loaded, a submit is refused with the data-failure toast.
        server.sessions.clear();
        click(wallet, R.id.btn_withdraw_wallet);
        WithDrwActivity unloaded = AppRun.expect(WithDrwActivity.class);
        until("balance refused", () -> "登录已失效，请重新登录".equals(toast()));
        type(unloaded, R.id.tv_value, "10");
        click(unloaded, R.id.btn_submit);
        assertEquals("数据获取失败，请稍后再试", toast());
    }

    @Test
    public void invoiceRecordsListRideOrdersWithTheirInvoiceMark() {
        me = server.addUser(PHONE, PASSWORD, 1);
        // Two ride orders of type 1 and one of type 2; only the two of type 1 are listed, newest
        // first, so row 0 is the second one seeded, whose drawBill of 1 shows the invoice mark.
        ride(1, 0, "天河");
        ride(1, 1, "越秀");
        ride(2, 1, "快递");
        MainActivity main = meTab();
        click(main, R.id.tv_record_me);
        MyJourneyActivity journey = AppRun.expect(MyJourneyActivity.class);
        ListView list = view(journey, R.id.lv_journey);
        until("orders", () -> list.getAdapter() != null);
        assertEquals(2, list.getCount());
        View billed = row(list, 0), plain = row(list, 1);
        assertEquals("越秀", ((TextView) billed.findViewById(R.id.tv_start)).getText().toString());
        assertEquals(View.VISIBLE, billed.findViewById(R.id.tv_fp).getVisibility());
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.tv_fp).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_state).getVisibility());
    }

    @Test
    public void feedbackIsStoredAndEmptyFeedbackIsRefused() {
        me = server.addUser(PHONE, PASSWORD, 1);
        MainActivity main = meTab();
        click(main, R.id.tv_opinion_me);
        OpinionActivity opinion = AppRun.expect(OpinionActivity.class);
        click(opinion, R.id.tv_send_opinion);
        assertEquals("提交内容不能为空", toast());
        type(opinion, R.id.et_title_opinion, "建议");
        type(opinion, R.id.et_content_opinion, "增加夜间班次");
        click(opinion, R.id.tv_send_opinion);
        until("sent", opinion::isFinishing);
        assertEquals("感谢您的反馈", toast());
        assertEquals(1, server.feedback.size());
        assertEquals("建议增加夜间班次", server.feedback.get(0).text);
        assertEquals(me, server.feedback.get(0).user);
        assertEquals(String.valueOf(me.id), server.feedback.get(0).userId);
    }

    @Test
    public void userAgreementOpensFromSignUp() throws Exception {
        // Needs no account: the sign-up screen opens from the login screen without logging in.
        RegisterActivity login = (RegisterActivity) launch();
        click(login, R.id.tv_register);
        PassengerRegisterActivity signUp = AppRun.expect(PassengerRegisterActivity.class);
        click(signUp, R.id.tv_agreement_register);
        UserProActivity agreement = AppRun.expect(UserProActivity.class);
        assertEquals("用户协议", text(agreement, R.id.tv_title));
        String url = shadowOf((WebView) view(agreement, R.id.wv)).getLastLoadedUrl();
        assertEquals("file:///android_asset/user.htm", url);
        // Strips the asset URL prefix to get the asset's path and checks the bundled page really
        // holds the agreement title.
        try (InputStream in = agreement.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
        }
    }

    private MainActivity loginAsMe() {
        login(PHONE, PASSWORD, false);
        return AppRun.expect(MainActivity.class);
    }

    /**
     * Tab 2 is the Me tab. The wait checks the name view exists before reading it, since view()
     * would fail at once on a missing view instead of waiting.
     */
    private MainActivity meTab() {
        MainActivity main = loginAsMe();
        FragmentTabHost tabs = view(main, R.id.fth_bottom_main);
        tabs.setCurrentTab(2);
        until("me", () -> main.findViewById(R.id.tv_name_me) != null && text(main, R.id.tv_name_me).equals(me.name));
        return main;
    }

    private static MyWalletActivity wallet(MainActivity main) {
        click(main, R.id.tv_wallet_me);
        return AppRun.expect(MyWalletActivity.class);
    }

    /**
     * Message ids are 500 + id, so ids passed in from 1 to 3 become 501 to 503.
     */
    private void message(int id, String title, String keyword, int read) {
        BackendServer.Message m = new BackendServer.Message();
        m.id = 500 + id;
        m.user = me;
        m.title = title;
        m.keyword = keyword;
        m.read = read;
        server.messages.add(m);
    }

    private void record(double money, int incomeType) {
        BackendServer.Record r = new BackendServer.Record();
        r.user = me;
        r.money = money;
        r.incomeType = incomeType;
        // Every seeded record gets type 1 and the current time; only money and incomeType vary.
        r.type = 1;
        r.time = System.currentTimeMillis();
        server.records.add(r);
    }

    private void ride(int type, int drawBill, String from) {
        BackendServer.Ride r = new BackendServer.Ride();
        // Ids follow the server's current ride count from 900, so rides seeded in one test get
        // distinct ids.
        r.id = 900 + server.rides.size();
        r.type = type;
        r.state = 2;
        r.drawBill = drawBill;
        r.passenger = me;
        r.goArea = from;
        r.toArea = "白云机场";
        server.rides.add(r);
    }

    /**
     * A new view from the adapter with no view to reuse, so the row reflects the adapter's data
     * whatever the list has laid out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static int color(int id) {
        // Gives the resolved ARGB value, comparable with TextView.getCurrentTextColor.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    private static int drawableOf(Activity activity, int id) {
        // Reads, through Robolectric's drawable shadow, the resource id the image view's drawable
        // was created from.
        return shadowOf(((ImageView) view(activity, id)).getDrawable()).getCreatedFromResId();
    }
}

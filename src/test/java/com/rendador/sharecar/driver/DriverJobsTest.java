/*
 * Robolectric tests for the driver side of the app: each test seeds rides, records or user fields
 * straight into the in-memory backend, logs a driver in, clicks through real screens and then
 * asserts on both the shown texts and the backend's state. Polling screens are checked by moving
 * the main looper's clock with later(), while AppRun.run also lets real time pass for background
 * work. The private helpers at the end seed data under the server's lock, switch tabs, act on the
 * newest dialog or popup, and walk view trees to find an exact text and the list row holding it.
 */
package com.rendador.sharecar.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.BackendServer;

import com.rendador.sharecar.MainDriverActivity;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.OpinionActivity;
import com.rendador.sharecar.activity.driver.DriverAddedActivity;
import com.rendador.sharecar.activity.driver.DriverAuthenticationActivity;
import com.rendador.sharecar.activity.driver.DriverCarActivity;
import com.rendador.sharecar.activity.driver.DriverIntelligentdisplayActivity;
import com.rendador.sharecar.activity.driver.DriverMobileretailActivity;
import com.rendador.sharecar.activity.driver.DriverMoneyCheck;
import com.rendador.sharecar.activity.driver.DriverRideDetailActivity;
import com.rendador.sharecar.activity.driver.DriverServiceMoneyActivity;
import com.rendador.sharecar.activity.driver.DriverSetting;
import com.rendador.sharecar.activity.driver.DriverTodayGet;
import com.rendador.sharecar.activity.driver.DriverTodayMoney;
import com.rendador.sharecar.activity.driver.DriverTravelActivity;
import com.rendador.sharecar.activity.passenger.ExpressPayActivity;
import com.rendador.sharecar.activity.passenger.PassengerInfoActivity;
import com.rendador.sharecar.activity.passenger.WithDrwActivity;
import com.rendador.sharecar.host.AppRun;
import com.rendador.sharecar.host.AppTest;
import com.youth.banner.Banner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The driver's jobs, run from MainDriverActivity's tabs through the screens (a tall screen shows the whole home list). */
@Config(qualifiers = "h1600dp")
public class DriverJobsTest extends AppTest {
    /**
     * Phone number the driver logs in with, and the key used to fetch that driver's backend user.
     */
    private static final String DRIVER = "13900139000";
    /**
     * One day in milliseconds (86,400,000), subtracted from a ride's end time or a record's time
     * to place it in yesterday.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Home tab shows nearby rides and parcels, refreshes on its timer, and stops asking the
     * backend once the activity is stopped.
     */
    @Test
    public void homeListsNearbyRidesAndParcelsAndRefreshes() {
        BackendServer.User p = server.addUser("13800000001", PASSWORD, 1);
        // A type 1 ride gets two seats from seed(), and a type 2 parcel gets none.
        seed(1, p, null, 0, 1, "广州塔");
        seed(2, p, null, 0, 1, "天河体育中心");
        MainDriverActivity main = loginDriver(DRIVER);
        until("nearby rows", () -> shows(root(main), "广州塔") && shows(root(main), "天河体育中心"));
        List<String> texts = texts(root(main));
        // The seeded distance of 5200 metres is shown as 5.20km.
        assertTrue(texts.contains("距离：5.20km"));
        assertTrue(texts.contains("2个乘坐"));
        assertTrue(texts.contains("市内快递"));
        Banner banner = view(main, R.id.banner_home);
        // The banner counts as loaded once its first child holds a decoded bitmap.
        until("banner image", () -> ((ImageView) banner.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // A row added after the first load only appears if the home list polls again, which the 15
        // looper seconds below allow.
        seed(1, p, null, 0, 1, "广州东站");
        later(15);
        until("refreshed", () -> shows(root(main), "广州东站"));
        Instrumentation screen = InstrumentationRegistry.getInstrumentation();
        screen.callActivityOnPause(main);
        screen.callActivityOnStop(main);
        AppRun.run(500);
        BackendServer.User d = server.user(DRIVER);
        // The driver's latitude is reset to 0 as a marker, so that any list request made while
        // stopped is detected when it writes a position back.
        d.lat = 0;
        later(16);
        AppRun.run(500);
        // A delta of 0 demands an exact match with the marker.
        assertEquals("no list asked for while stopped", 0, d.lat, 0);
    }

    /**
     * At 200dp high the list overflows the screen, so a drag has room to scroll.
     */
    @Test
    @Config(qualifiers = "h200dp")
    public void homeListScrollsWhenNoOrderIsNear() {
        MainDriverActivity main = loginDriver(DRIVER);
        BackendServer.User d = server.user(DRIVER);
        until("lists asked for", () -> d.located);
        AppRun.run(1000);
        RecyclerView list = view(main, R.id.recycler_view);
        // A finger drag is built from a down event near the bottom, ten moves and an up at y = 5;
        // with a 400px list, y starts at 395 and each move rises 39px, ending at 5.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * (y - 5) / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 5, 0));
        // A positive offset shows that the list took the drag.
        assertTrue(list.computeVerticalScrollOffset() > 0);
    }

    /**
     * Taking a nearby ride from the home list assigns it to the driver, drops it from the home
     * list and shows it on the accepted page.
     */
    @Test
    public void takingANearbyOrderAssignsItAndMovesItToAccepted() {
        BackendServer.User p = server.addUser("13800000001", PASSWORD, 1);
        BackendServer.Ride ride = seed(1, p, null, 0, 1, "广州塔");
        seed(2, p, null, 0, 1, "天河体育中心");
        MainDriverActivity main = loginDriver(DRIVER);
        BackendServer.User d = server.user(DRIVER);
        until("nearby row", () -> shows(root(main), "广州塔"));
        // row() climbs from the matched text to its RecyclerView row so that the row's own click
        // target can be pressed.
        row(find(root(main), "广州塔")).findViewById(R.id.item_home_onclick).performClick();
        DriverTravelActivity travel = AppRun.expect(DriverTravelActivity.class);
        assertEquals("广州塔", text(travel, R.id.tv_start_travel));
        assertEquals(p.name, text(travel, R.id.tv_name_travel));
        // "2人乘坐" comes from the two seats that seed() gives a type 1 ride.
        assertEquals("2人乘坐", text(travel, R.id.tv_number_travel));
        click(travel, R.id.btn_take_travel);
        // Both must hold: the backend assigned the driver, and the travel screen closed itself.
        until("taken", () -> ride.driver == d && travel.isFinishing());
        // State 4 is also the state the order-tab test seeds its accepted ride with.
        assertEquals(4, ride.state);
        // The home list only drops the taken ride after its next poll.
        later(15);
        until("left the open list", () -> !shows(root(main), "广州塔"));
        View accepted = orderPage(main, 1);
        until("accepted", () -> shows(accepted, "广州塔"));
    }

    /**
     * The open and accepted order pages poll only while the main activity is visible, and the open
     * page keeps the parcel filter across a stop and restart.
     */
    @Test
    public void orderListsPollOnlyWhileShownAndKeepTheChosenType() {
        BackendServer.User p = server.addUser("13800000001", PASSWORD, 1);
        seed(1, p, null, 0, 1, "广州塔");
        seed(2, p, null, 0, 1, "越秀公园");
        MainDriverActivity main = loginDriver(DRIVER);
        View open = orderPage(main, 0);
        until("rides", () -> shows(open, "广州塔"));
        // The tv2 tab switches the open page from rides to parcels.
        click(open.findViewById(R.id.tv2));
        until("parcels", () -> shows(open, "越秀公园") && !shows(open, "广州塔"));
        // The accepted page is fetched while the activity is still running, because tab switching
        // needs it resumed.
        View taken = orderPage(main, 1);
        Instrumentation screen = InstrumentationRegistry.getInstrumentation();
        screen.callActivityOnPause(main);
        screen.callActivityOnStop(main);
        // New data arrives while stopped: one parcel for the open page and one ride already
        // accepted by this driver.
        seed(2, p, null, 0, 1, "北京路");
        seed(1, p, server.user(DRIVER), 4, 1, "天河体育中心");
        // Twelve looper seconds would fire any polling timer that kept running after the stop.
        later(12);
        AppRun.run(500);
        // Still just the one parcel loaded before the stop, and nothing on the accepted page.
        assertEquals(1, rows(open));
        assertEquals(0, rows(taken));
        screen.callActivityOnRestart(main);
        screen.callActivityOnStart(main);
        screen.callActivityOnResume(main);
        // After resuming, one poll brings in the new parcel (2 rows) and the accepted ride (1
        // row).
        until("polled again", () -> rows(open) == 2 && rows(taken) == 1);
        // The list is given further time to poll, and must still show parcels, not rides.
        AppRun.run(2500);
        assertTrue(shows(open, "北京路"));
        assertFalse(shows(open, "广州塔"));
    }

    /**
     * With no rides in the driver's batch the header button opens the publish screen; once a ride
     * is published the same button opens that ride's detail.
     */
    @Test
    public void emptyBatchPublishesARideAndFilledBatchReopensIt() {
        // The device position is set before login so the start field and city code come from this
        // fix.
        AppRun.setPosition(23.027315, 113.759419);
        MainDriverActivity main = loginDriver(DRIVER);
        BackendServer.User d = server.user(DRIVER);
        until("header", () -> main.findViewById(R.id._driver_begin) != null);
        click(main, R.id._driver_begin);
        // The first item of the dialog the header button raises is chosen.
        pick(0);
        DriverAddedActivity added = AppRun.expect(DriverAddedActivity.class);
        until("start from the fix", () -> text(added, R.id.tv_starting_send).length() > 0);

        chooseEnd(added, "广州东站");

        click(added, R.id.tv_data_send);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 0 here is January and the ride should start on
        // 2027-01-05.
        date.updateDate(2027, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(added, R.id.tv_time_send);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(added, R.id.tv_number_send);
        // The second row of the seat dialog yields ride.number 2, as asserted below.
        pick(1);
        click(added, R.id.btn_not_share_send);

        // The first press only prices the trip and turns the button into "立即出发".
        click(added, R.id.tv_send_register);
        until("priced", () -> view(added, R.id.ll_price_description_send).getVisibility() == View.VISIBLE);
        assertEquals("立即出发", text(added, R.id.tv_send_register));
        assertFalse(text(added, R.id.tv_price_send).isEmpty());
        // Changing the end point resets the button to "计算价格", so the trip must be priced again
        // before it can be published.
        chooseEnd(added, "广州塔");
        assertEquals("计算价格", text(added, R.id.tv_send_register));
        click(added, R.id.tv_send_register);
        until("priced again", () -> text(added, R.id.tv_send_register).equals("立即出发"));
        click(added, R.id.tv_send_register);
        until("published", () -> view(added, R.id.ll_yc).getVisibility() == View.VISIBLE);
        // No ride was seeded, so the published ride is the first in the list.
        BackendServer.Ride ride = server.rides.get(0);
        assertEquals(d, ride.driver);
        // The message prints the stored start time if the prefix check fails.
        assertTrue(ride.goStart, ride.goStart.startsWith("2027-01-05 08:30"));
        assertEquals(2, ride.number);
        assertEquals(0, ride.share);
        // The expected city code follows from the position set at the start of the test.
        assertEquals(4419, ride.cityCode);
        assertEquals(text(added, R.id.tv_ending_send), ride.toArea);

        click(added, R.id.tv_send_dh);
        // The popup's first option asks for the map app; it is absent here, so a toast is shown
        // and a store page is opened instead.
        latestPopup().getContentView().findViewById(R.id.btn_camera_pop_camera).performClick();
        assertEquals("您尚未安装百度地图", toast());
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.baidu.BaiduMap", market.getDataString());

        // The arrival button starts unclickable and is only clickable after 121 looper seconds.
        assertFalse(view(added, R.id.tv_ok).isClickable());
        later(121);
        assertTrue(view(added, R.id.tv_ok).isClickable());
        click(added, R.id.tv_ok);
        // Arriving opens the detail screen with its rating panel already visible.
        DriverRideDetailActivity arrived = AppRun.expect(DriverRideDetailActivity.class);
        assertEquals(View.VISIBLE, view(arrived, R.id.ll_pf).getVisibility());
        until("detail", () -> text(arrived, R.id.tv_ending_send_k).equals(ride.toArea));

        // The batch now holds a ride, so the same header choice opens its detail with that ride's
        // id.
        click(main, R.id._driver_begin);
        pick(0);
        DriverRideDetailActivity again = AppRun.expect(DriverRideDetailActivity.class);
        assertEquals(String.valueOf(ride.id), again.getIntent().getStringExtra("rideId"));
        until("batch detail", () -> text(again, R.id.tv_starting_send_k).equals(ride.goArea));
    }

    /**
     * The ride detail shows the seeded price, prices the trip from the taximeter inputs, and a
     * rating closes the order at the price the driver typed.
     */
    @Test
    public void rideDetailPricesByTaximeterAndRatingEndsTheOrder() {
        MainDriverActivity main = loginDriver(DRIVER);
        BackendServer.User p = server.addUser("13800000001", PASSWORD, 1);
        // State 1 and share 1 make this a shared ride in progress that belongs to this driver.
        BackendServer.Ride ride = seed(1, p, server.user(DRIVER), 1, 1, "广州塔");
        until("header", () -> main.findViewById(R.id._driver_begin) != null);
        click(main, R.id._driver_begin);
        pick(0);
        DriverRideDetailActivity detail = AppRun.expect(DriverRideDetailActivity.class);
        until("loaded", () -> text(detail, R.id.tv_starting_send_k).equals("广州塔"));
        // 16.5 is the money every seed() ride carries.
        assertEquals("16.5", text(detail, R.id.ride_price));
        assertEquals("共享行程", text(detail, R.id.btn_share_send));

        type(detail, R.id.goKm, "3");
        type(detail, R.id.goWait, "2");
        type(detail, R.id.toKm, "5.2");
        type(detail, R.id.toWait, "1");
        click(detail, R.id.btn_ride);
        // Distance and waiting inputs for both legs must yield exactly 24.82.
        until("taximeter", () -> text(detail, R.id.jjq_price).equals("24.82"));

        click(detail, R.id.tv_ok);
        assertEquals(View.VISIBLE, view(detail, R.id.ll_pf).getVisibility());
        assertTrue(view(detail, R.id.ride_price).isEnabled());
        // A lone dot is typed first, so the price field must cope with it before a real number
        // follows.
        type(detail, R.id.ride_price, ".");
        type(detail, R.id.ride_price, "50");
        assertEquals("50.0", text(detail, R.id.tv_discounts_price_k));
        ((RatingBar) view(detail, R.id.pw_xx)).setRating(5);
        // Setting the rating is what ends the order: state 2, a final price, and the screen
        // finishing.
        until("ended", () -> ride.state == 2 && ride.finalPrice != null && detail.isFinishing());
        assertEquals(50.0, ride.finalPrice, 0.001);

        // The ride was shared, so the default unshared tab on the completed page shows its empty
        // message until tv2 is chosen.
        View completed = orderPage(main, 2);
        until("none unshared", () -> shows(completed, "暂时未有完成订单"));
        click(completed.findViewById(R.id.tv2));
        until("completed", () -> shows(completed, "广州塔"));
        assertFalse(shows(completed, "暂时未有完成订单"));
    }

    /**
     * On the order tab the accepted row's button marks boarding and then opens the detail, the
     * phone button dials the passenger, and the completed page filters by unshared, shared and
     * parcel and draws invoices.
     */
    @Test
    public void orderTabBoardsArrivesDialsAndInvoices() {
        MainDriverActivity main = loginDriver(DRIVER);
        BackendServer.User d = server.user(DRIVER);
        BackendServer.User p = server.addUser("13800000001", PASSWORD, 1);
        // The only accepted ride; the other four are completed (state 2) with differing share and
        // type, one parcel already invoiced.
        BackendServer.Ride accepted = seed(1, p, d, 4, 1, "天河体育中心");
        seed(1, p, d, 2, 0, "广州火车站");
        seed(1, p, d, 2, 1, "北京路");
        seed(2, p, d, 2, 1, "珠江新城").drawBill = 1;
        BackendServer.Ride parcel = seed(2, p, d, 2, 1, "越秀公园");

        View taken = orderPage(main, 1);
        until("accepted orders", () -> shows(taken, "天河体育中心"));
        TextView board = row(find(taken, "天河体育中心")).findViewById(R.id.btn_dd);
        assertEquals("已上车", board.getText().toString());
        click(board);
        // Boarding moves the ride to state 1 and relabels the same button for arrival.
        until("on board", () -> accepted.state == 1 && board.getText().toString().equals("已到达目的地"));
        click(board);
        DriverRideDetailActivity detail = AppRun.expect(DriverRideDetailActivity.class);
        assertEquals(String.valueOf(accepted.id), detail.getIntent().getStringExtra("rideId"));
        // The row is found again by its text after boarding, since its views may have been
        // rebound.
        click(row(find(taken, "天河体育中心")).findViewById(R.id.two_phone));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Dialing opens the dialer with the passenger's number and does not place a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + p.phone, dial.getDataString());

        View done = orderPage(main, 2);
        until("not shared", () -> shows(done, "广州火车站") && !shows(done, "北京路"));
        click(done.findViewById(R.id.tv2));
        until("shared", () -> shows(done, "北京路") && !shows(done, "广州火车站"));
        click(done.findViewById(R.id.tv3));
        until("parcels", () -> shows(done, "越秀公园") && !shows(done, "北京路"));
        TextView drawn = row(find(done, "珠江新城")).findViewById(R.id.btn_fp);
        // A parcel seeded with drawBill 1 has its invoice button disabled.
        assertFalse(drawn.isEnabled());
        TextView invoice = row(find(done, "越秀公园")).findViewById(R.id.btn_fp);
        click(invoice);
        // Drawing an invoice sets drawBill in the backend, relabels the button and disables it.
        until("invoiced", () -> parcel.drawBill == 1 && invoice.getText().toString().equals("已开发票"));
        assertFalse(invoice.isEnabled());
        click(row(find(done, "越秀公园")));
        DriverRideDetailActivity completed = AppRun.expect(DriverRideDetailActivity.class);
        // A completed ride's detail hides the in-trip panel.
        assertEquals(View.GONE, view(completed, R.id.ll_yc).getVisibility());
        until("completed detail", () -> text(completed, R.id.tv_starting_send_k).equals("越秀公园"));
    }

    /**
     * The income and today's-orders screens only count entries from today.
     */
    @Test
    public void todayShowsTodaysIncomeAndCompletedOrders() {
        MainDriverActivity main = loginDriver(DRIVER);
        BackendServer.User d = server.user(DRIVER);
        BackendServer.User p = server.addUser("13800000001", PASSWORD, 1);
        seed(1, p, d, 2, 0, "广州火车站");
        // This ride's end time is pushed back a day, so today's list must leave it out.
        seed(1, p, d, 2, 0, "北京路").ended -= DAY;
        record(d, 16.5, 1, 0);
        // The 99 income record is a day old and must not be summed into today.
        record(d, 99, 1, DAY);
        until("header", () -> main.findViewById(R.id.driver_home_money) != null);

        click(main, R.id.driver_home_money);
        DriverTodayMoney money = AppRun.expect(DriverTodayMoney.class);
        until("today's income", () -> shows(root(money), "16.5"));
        // 99 would be shown as "99.0" if it had been counted.
        assertFalse(shows(root(money), "99.0"));

        click(main, R.id.driver_home_today_get);
        DriverTodayGet today = AppRun.expect(DriverTodayGet.class);
        until("today's orders", () -> shows(root(today), "广州火车站"));
        assertFalse(shows(root(today), "北京路"));
        click(today, R.id.tv2);
        until("none shared", () -> shows(root(today), "暂时未有完成订单"));
        click(today, R.id.tv1);
        until("today's orders again", () -> shows(root(today), "广州火车站"));
        assertFalse(shows(root(today), "暂时未有完成订单"));
    }

    /**
     * The wallet shows the balance and splits records by income type across its tabs, opens top-up
     * and withdrawal, and turns on auto-pay.
     */
    @Test
    public void walletShowsBalanceRecordsAndOpensTopUpWithdrawalAndAutoPay() {
        MainDriverActivity main = loginDriver(DRIVER);
        BackendServer.User d = server.user(DRIVER);
        d.balance = 120.5;
        // Records of income type 2 and 4 are expected on the first and second wallet tabs
        // respectively.
        record(d, 30, 2, 0);
        record(d, 20, 4, 0);
        meTab(main);
        click(main, R.id.tv_fund_driver_me);
        DriverMoneyCheck wallet = AppRun.expect(DriverMoneyCheck.class);
        assertEquals("充值明细", text(wallet, R.id.btn_1_wallet));
        // The balance is shown with two decimals: 120.5 becomes ￥120.50.
        until("balance", () -> text(wallet, R.id.tv_balance_wallet).equals("￥120.50"));
        until("records", () -> shows(root(wallet), "30.0") && !shows(root(wallet), "20.0"));
        click(wallet, R.id.btn_2_wallet);
        until("withdrawals", () -> shows(root(wallet), "20.0") && !shows(root(wallet), "30.0"));

        // Both buttons are pressed on the wallet, which stays open behind each screen it opens.
        click(wallet, R.id.btn_withdraw_wallet);
        AppRun.expect(WithDrwActivity.class);
        click(wallet, R.id.btn_pay_wallet);
        AppRun.expect(ExpressPayActivity.class);

        click(wallet, R.id.btn_3_wallet);
        DriverServiceMoneyActivity fee = AppRun.expect(DriverServiceMoneyActivity.class);
        click(fee, R.id.display_btn1);
        // Auto-pay is only switched on after the confirmation dialog's positive button.
        confirm();
        until("auto-pay on", () -> d.autoPay && fee.isFinishing());
    }

    /**
     * The LED screen sends preset modes and a custom text, and the custom text is kept in a
     * history that shows again when the screen is reopened.
     */
    @Test
    public void ledDisplaySendsPresetsAndACustomMessageKeptInHistory() {
        MainDriverActivity main = loginDriver(DRIVER);
        BackendServer.User d = server.user(DRIVER);
        meTab(main);
        click(main, R.id.tv_led_driver_me);
        DriverIntelligentdisplayActivity led = AppRun.expect(DriverIntelligentdisplayActivity.class);
        click(led, R.id.display_btn1);
        until("full", () -> "1".equals(d.displayType) && "操作成功".equals(toast()));
        assertEquals("满客", d.rideText);
        click(led, R.id.display_btn2);
        until("empty", () -> "2".equals(d.displayType) && "空车".equals(d.rideText));

        click(led, R.id.display_btn3);
        latestPopup().getContentView().findViewById(R.id.btn_kong_one).performClick();
        // The popup choice only relabels the button; it is sent with the custom text below.
        assertEquals("空一", text(led, R.id.display_btn3));
        type(led, R.id.display_edt, "北京路");
        click(led, R.id.display_add);
        until("custom", () -> "北京路".equals(d.monitorContents) && "设置成功".equals(toast()));
        // The custom send carries the mode chosen in the popup.
        assertEquals("空一", d.rideText);
        until("history", () -> shows(view(led, R.id.display_rc), "北京路"));

        // The screen is closed first, so the history must come from saved data rather than the old
        // activity.
        led.finish();
        click(main, R.id.tv_led_driver_me);
        DriverIntelligentdisplayActivity reopened = AppRun.expect(DriverIntelligentdisplayActivity.class);
        until("history kept", () -> shows(view(reopened, R.id.display_rc), "北京路"));
    }

    /**
     * The retail text and the car details are saved to the backend and shown again when the car
     * screen is reopened.
     */
    @Test
    public void retailTextAndCarInfoAreSavedAndShownAgain() {
        MainDriverActivity main = loginDriver(DRIVER);
        BackendServer.User d = server.user(DRIVER);
        meTab(main);
        click(main, R.id.tv_cvs_driver_me);
        DriverMobileretailActivity retail = AppRun.expect(DriverMobileretailActivity.class);
        type(retail, R.id.et_content_opinion, "车上代售矿泉水");
        click(retail, R.id.tv_send_opinion);
        until("retail saved", () -> "车上代售矿泉水".equals(d.mobileRetailing) && retail.isFinishing());
        assertEquals("修改成功", toast());

        click(main, R.id.tv_manage_driver_me);
        DriverCarActivity car = AppRun.expect(DriverCarActivity.class);
        // The screen has loaded once the review label shows "未审核".
        until("loaded", () -> text(car, R.id.shenhe).equals("未审核"));
        type(car, R.id.et_car_version_drive_register, "粤A12345");
        type(car, R.id.et_led_drive_register, "LED-9");
        type(car, R.id.et_company_drive_register, "白云出租");
        click(car, R.id.et_car_brand_drive_register);
        // The second brand row is "网约车", as asserted against carModel.
        pick(1);
        click(car, R.id.et_car_city_drive_register);
        ListView cities = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // The city dialog reuses one list for each of three levels, and the first entry is taken
        // at each level.
        for (int level = 0; level < 3; level++) shadowOf(cities).performItemClick(0);
        // The chosen area is read from the screen, so the test does not depend on the region list.
        String area = text(car, R.id.et_car_city_drive_register);
        click(car, R.id.tv_driver_register);
        until("car saved", () -> "粤A12345".equals(d.carNumber) && "修改成功".equals(toast()));
        assertEquals("网约车", d.carModel);
        assertEquals(area, d.workArea);

        car.finish();
        click(main, R.id.tv_manage_driver_me);
        DriverCarActivity reopened = AppRun.expect(DriverCarActivity.class);
        // The saved car number is shown in the guan_lian field.
        until("shown again", () -> text(reopened, R.id.guan_lian).equals("粤A12345"));
        assertEquals("LED-9", text(reopened, R.id.et_led_drive_register));
        assertEquals("白云出租", text(reopened, R.id.et_company_drive_register));
        assertEquals("网约车", text(reopened, R.id.et_car_brand_drive_register));
        assertEquals(area, text(reopened, R.id.et_car_city_drive_register));
    }

    /**
     * The me tab shows the driver's profile and review status and opens the info, details and
     * feedback screens.
     */
    @Test
    public void meTabShowsProfileAndOpensProfileDetailsAndFeedback() {
        MainDriverActivity main = loginDriver(DRIVER);
        BackendServer.User d = server.user(DRIVER);
        d.carNumber = "粤A88888";
        // Car status 2 is expected to read "审核成功".
        d.carStatus = 2;
        meTab(main);
        until("profile", () -> text(main, R.id.tv_car_no_driver_me).equals("粤A88888"));
        assertEquals(d.name, text(main, R.id.tv_name_me));
        assertEquals("审核成功", text(main, R.id.tv_have_authentication_driver_me));

        click(main, R.id.useinfo_name);
        PassengerInfoActivity info = AppRun.expect(PassengerInfoActivity.class);
        until("info loaded", () -> text(info, R.id.tv_phone_info).equals(DRIVER));

        // The settings screen is opened again for each of its entries, because each entry leads on
        // to another screen.
        click(main, R.id.tv_set_driver_me);
        click(AppRun.expect(DriverSetting.class), R.id.ll_gx);
        DriverAuthenticationActivity auth = AppRun.expect(DriverAuthenticationActivity.class);
        until("details loaded", () -> text(auth, R.id.et_name_info).equals(d.name));

        click(main, R.id.tv_set_driver_me);
        click(AppRun.expect(DriverSetting.class), R.id.ll_fankui);
        AppRun.expect(OpinionActivity.class);
    }

    /**
     * Adds a ride to the backend list under the server's lock, so threads that hold the same lock
     * never see the list mid-change.
     */
    private BackendServer.Ride seed(int type, BackendServer.User passenger, BackendServer.User driver, int state, int share, String from) {
        BackendServer.Ride r = new BackendServer.Ride();
        synchronized (server) {
            // Ids start at 500 and follow the list size: the first ride gets 500, the second 501.
            r.id = 500 + server.rides.size();
            // A ride with a driver gets a driver-side id 700 above its own (500 gives 1200); one
            // without keeps 0.
            r.driverRideId = driver == null ? 0 : 700 + r.id;
            r.type = type;
            r.state = state;
            r.share = share;
            // Only type 1 rides get seats (two); other types get none.
            r.number = type == 1 ? 2 : 0;
            r.passenger = passenger;
            r.driver = driver;
            r.goStart = "2026-12-17 09:30:00";
            r.goArea = from;
            r.toArea = "海珠广场";
            r.goLat = 23.1122;
            r.goLng = 113.3311;
            r.toLat = 23.1235;
            r.toLng = 113.2736;
            // 5200 metres, which screens show as 5.20km.
            r.distance = 5200;
            r.time = 15;
            r.money = 16.5;
            r.cityCode = 4401;
            r.created = System.currentTimeMillis();
            // Ending at creation time puts the ride in today, unless a test moves it back.
            r.ended = r.created;
            server.rides.add(r);
        }
        return r;
    }

    /**
     * Adds an income record whose time is age milliseconds before now.
     */
    private void record(BackendServer.User user, double money, int incomeType, long age) {
        BackendServer.Record r = new BackendServer.Record();
        r.user = user;
        r.money = money;
        r.incomeType = incomeType;
        r.time = System.currentTimeMillis() - age;
        synchronized (server) {
            server.records.add(r);
        }
    }

    /**
     * The decor view holds the whole window, so text searches see dialogs' hosts and toolbars too.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Tab 2 of the bottom host is the me tab; the looper runs so its fragment attaches before
     * lookups.
     */
    private static void meTab(MainDriverActivity main) {
        FragmentTabHost tabs = main.findViewById(R.id.fth_bottom_main);
        tabs.setCurrentTab(2);
        AppRun.run(200);
    }

    /** Opens the order tab's page i (0 to take, 1 accepted, 2 completed) and gives its view. */
    private static View orderPage(MainDriverActivity main, int i) {
        // Tab 1 of the bottom host holds the order pages; each switch gets 200 ms for fragments to
        // attach.
        FragmentTabHost tabs = main.findViewById(R.id.fth_bottom_main);
        tabs.setCurrentTab(1);
        AppRun.run(200);
        ((TabLayout) view(main, R.id.tl_order_driver)).getTabAt(i).select();
        AppRun.run(200);
        ViewPager pager = view(main, R.id.vp_order_driver);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /**
     * Counts the adapter's items rather than the visible children, so rows off screen count too.
     */
    private static int rows(View page) {
        return ((RecyclerView) page.findViewById(R.id.orderList_lv)).getAdapter().getItemCount();
    }

    /**
     * Clicks a row of the newest dialog's list, then lets the click's work run.
     */
    private static void pick(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        shadowOf(list).performItemClick(position);
        AppRun.run(50);
    }

    /**
     * Presses the positive button of the newest dialog, which must be a support AlertDialog.
     */
    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.run(50);
    }

    /**
     * Fails the test at once if no popup was shown, instead of failing later on null.
     */
    private static PopupWindow latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup;
    }

    /**
     * Types the place into the search popup, waits for suggestions, clicks the first one twice
     * with a pause between, and checks that the end field was filled.
     */
    private static void chooseEnd(DriverAddedActivity added, String place) {
        click(added, R.id.tv_ending_send);
        View search = latestPopup().getContentView();
        ((EditText) search.findViewById(R.id.et_search_pw)).setText(place);
        ListView places = search.findViewById(R.id.lv_lv_address);
        until("suggestions", () -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        clickPlace(places);
        AppRun.run(100);
        clickPlace(places);
        assertFalse(text(added, R.id.tv_ending_send).isEmpty());
    }

    /**
     * A fresh row view is built from the adapter for position 0 and its click target pressed, so
     * the row need not be laid out.
     */
    private static void clickPlace(ListView places) {
        places.getAdapter().getView(0, null, places).findViewById(R.id.ll_item_pw).performClick();
    }

    /**
     * Performs the click, then gives the looper and background work 50 ms to react.
     */
    private static void click(View view) {
        view.performClick();
        AppRun.run(50);
    }

    /**
     * Moves only the main looper's clock, so delayed posts and timers up to that time run without
     * real waiting.
     */
    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Collects all visible texts, or bracketed hints for empty fields, in tree order.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        AppRun.texts(root, out);
        return out;
    }

    /**
     * True when a visible TextView holds exactly this text.
     */
    private static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /**
     * Depth-first search that skips invisible views and their subtrees and needs a whole-text
     * match; the first match in child order wins.
     */
    private static TextView find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        // The view must sit inside a RecyclerView; the loop climbs parents until the next one up
        // is the list.
        assertNotNull(view);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }
}

/*
 * Drives the passenger screens from end to end under Robolectric against the in-memory
 * BackendServer. Each test logs in a passenger, then asserts on views, toasts, started screens,
 * and the rides and pay orders the server records. Screens the app starts are taken with
 * AppRun.expect, or with expectParcelled where the intent's extras must survive a Parcel round
 * trip. Activity results, such as the city list's, are handed back by hand with receiveResult.
 * Address choices go through pick and tapRow, and driver-side events reach the app as JPush
 * broadcasts that push builds from a server Ride.
 */
package com.rendador.sharecar.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.location.LocationManager;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.BackendServer;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.contrarywind.view.WheelView;
import com.lljjcoder.style.citylist.CityListSelectActivity;
import com.rendador.sharecar.MainActivity;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.ExpressageRuleActivity;
import com.rendador.sharecar.activity.MyWalletActivity;
import com.rendador.sharecar.activity.passenger.DetailPRideActivity;
import com.rendador.sharecar.activity.passenger.ExpressDeliveryActivity;
import com.rendador.sharecar.activity.passenger.ExpressPayActivity;
import com.rendador.sharecar.activity.passenger.InviteOrderActivity;
import com.rendador.sharecar.activity.passenger.RouteInformationActivity;
import com.rendador.sharecar.activity.passenger.SendOrderActivity;
import com.rendador.sharecar.activity.passenger.ShareRuleActivity;
import com.rendador.sharecar.activity.passenger.TravelInfoActivity;
import com.rendador.sharecar.host.AppRun;
import com.rendador.sharecar.host.AppTest;
import com.rendador.sharecar.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Passenger jobs from the home tab: map, address popup, ride order, nearby drivers, invite, parcel, rules. */
public class PassengerRideJobsTest extends AppTest {
    private static final String PHONE = "13800138000";
    /**
     * The server names a type-2 user "车长" plus the last four phone digits, so this number yields
     * the row name "车长9001" and the masked phone "139****9001" checked below.
     */
    private static final String DRIVER = "13900139001";

    @Test
    public void homeMapFollowsDeviceFillsStartShowsBannersAndRecentres() {
        MainActivity main = loginPassenger(PHONE);
        until("start filled from the position", () -> !text(main, R.id.tv_starting_home).isEmpty());
        BaiduMap map = ((MapView) view(main, R.id.mv_home)).getMap();
        // The home map first centres on the initial fix at zoom 18.
        assertEquals(23.1372, map.getMapStatus().target.latitude, 1e-4);
        assertEquals(18, map.getMapStatus().zoom, 0);

        AppRun.setPosition(23.1200, 113.3200);
        // After the device moves, only the location dot is checked; the camera target is not
        // asserted here.
        until("location dot follows", () -> Math.abs(map.getLocationData().latitude - 23.12) < 1e-6);
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng(22.5, 114.0)).zoom(12).build()));
        // The map is panned and zoomed elsewhere first, so this check shows the locate button
        // itself brings the target back to the latitude asserted above.
        click(main, R.id.iv_location);
        assertEquals(23.1372, map.getMapStatus().target.latitude, 1e-4);

        Banner banner = view(main, R.id.banner_home);
        // The server answers each banner path with a generated PNG, so a BitmapDrawable in the
        // first child shows that the image was fetched and decoded.
        until("banner image", () -> ((ImageView) banner.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void homePopupChoosesCityPicksPlacesAndDrawsRoute() {
        // With no last known location, the popup's city chooser must be visible.
        noPosition();
        MainActivity main = loginPassenger(PHONE);
        click(main, R.id.tv_starting_home);
        View choose = popup().getContentView().findViewById(R.id.tv_location);
        assertEquals(View.VISIBLE, choose.getVisibility());
        choose.performClick();
        CityListSelectActivity cities = AppRun.expect(CityListSelectActivity.class);
        shadowOf(cities.getListView()).performItemClick(1);
        // Robolectric does not route the city list's result back by itself, so it is delivered to
        // the home screen by hand.
        shadowOf(main).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());

        click(main, R.id.tv_starting_home);
        // Item 1 of the city list must give 深圳市 as the popup's city.
        assertEquals("深圳市", ((TextView) popup().getContentView().findViewById(R.id.tv_city)).getText().toString());
        pick("深圳北站");
        assertEquals("深圳北站", text(main, R.id.tv_starting_home));
        click(main, R.id.tv_ending_home);
        pick("深圳湾公园");
        assertEquals("深圳湾公园", text(main, R.id.tv_ending_home));
        BaiduMap map = ((MapView) view(main, R.id.mv_home)).getMap();
        // The route is drawn after an asynchronous search, so the test waits for a Polyline
        // overlay before reading its points.
        until("route drawn", () -> route(map) != null);
        List<LatLng> points = route(map).getPoints();
        assertEquals(22.615511, points.get(0).latitude, 1e-6);
        assertEquals(22.513694, points.get(points.size() - 1).latitude, 1e-6);
    }

    @Test
    public void pickedCityOutlastsLaterFixesAndEachKeystrokeSearchesOnce() {
        noPosition();
        MainActivity main = loginPassenger(PHONE);
        click(main, R.id.tv_starting_home);
        popup().getContentView().findViewById(R.id.tv_location).performClick();
        CityListSelectActivity cities = AppRun.expect(CityListSelectActivity.class);
        shadowOf(cities.getListView()).performItemClick(1);
        shadowOf(main).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // The fix arrives only after the city was picked, so the next assertion shows a later fix
        // fills the start field without resetting the chosen city.
        AppRun.setPosition(23.1372, 113.3308);
        until("start filled from the fix", () -> !text(main, R.id.tv_starting_home).isEmpty());
        click(main, R.id.tv_starting_home);
        click(main, R.id.tv_ending_home);
        assertEquals("深圳市", ((TextView) popup().getContentView().findViewById(R.id.tv_city)).getText().toString());
        // The popup was opened twice (start, then end), yet exactly one TextWatcher may sit on the
        // search box; a second one would run each search twice per keystroke.
        assertEquals(1, shadowOf((EditText) popup().getContentView().findViewById(R.id.et_search_pw)).getWatchers().size());
        pick("深圳湾公园");
    }

    @Test
    public void rideOrderIsPricedForEachAddressThenSent() {
        MainActivity main = loginPassenger(PHONE);
        until("start filled", () -> !text(main, R.id.tv_starting_home).isEmpty());
        SendOrderActivity first = openSendOrder(main);
        click(first, R.id.tv_send_register);
        // Registering before any destination gives the toast asking for a destination first, and
        // no ride is sent.
        assertEquals("请先选择目的地", toast());
        click(first, R.id.tv_ending_send);
        // In this popup, tapping the city label opens the city list; item 2 switches the city
        // before an end is chosen.
        popup().getContentView().findViewById(R.id.tv_city).performClick();
        CityListSelectActivity cities = AppRun.expect(CityListSelectActivity.class);
        shadowOf(cities.getListView()).performItemClick(2);
        shadowOf(first).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        chooseEnd(first, "珠海渔女");
        // A price is quoted, but no passenger count has been set yet, so the next register is
        // refused with the count prompt.
        price(first);
        click(first, R.id.tv_send_register);
        assertEquals("请先选择乘车人数", toast());
        click(first, R.id.iv_back_send);

        click(main, R.id.tv_starting_home);
        pick("广州火车站");
        SendOrderActivity send = openSendOrder(main);
        // The start picked on the home screen must arrive on the order screen through the intent.
        assertEquals("广州火车站", text(send, R.id.tv_starting_send));
        chooseEnd(send, "广州塔");
        // The price quoted for 广州塔 is kept so the later wait can tell when a fresh quote has
        // replaced it.
        String near = price(send);
        passengers(send, 1);
        // When the end is the same place as the start, the distance is zero. The server's
        // distanceDetection refuses a distance of zero or less, and the screen toasts the failure.
        chooseEnd(send, "广州火车站");
        until("no distance", () -> "距离获取失败，请稍后再试".equals(toast()));
        click(send, R.id.tv_send_register);
        // After 300 ms the server must still hold no ride, so a price quoted for an earlier
        // destination is never sent.
        AppRun.run(300);
        assertTrue("old price sent", server.rides.isEmpty());
        click(send, R.id.btn_not_share_send);
        // The date is set to tomorrow and the time to 08:30 through the latest shown picker
        // dialogs, each confirmed with positive.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        click(send, R.id.tv_data_send);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        positive(ShadowDialog.getLatestDialog());
        click(send, R.id.tv_time_send);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(8, 30);
        positive(ShadowDialog.getLatestDialog());
        chooseEnd(send, "白云国际机场");
        // Reopening the popup for the third end still leaves a single watcher on the search box.
        assertEquals(1, shadowOf((EditText) popup().getContentView().findViewById(R.id.et_search_pw)).getWatchers().size());
        // The test waits until the quote differs from the one for 广州塔, so the price read next
        // belongs to 白云国际机场.
        until("priced again", () -> !price(send).equals(near));
        String price = price(send);
        assertEquals("广州火车站", text(send, R.id.tv_starting_send));
        click(send, R.id.tv_send_register);
        RouteInformationActivity route = AppRun.expect(RouteInformationActivity.class);

        BackendServer.Ride ride = server.rides.get(0);
        assertEquals(1, server.rides.size());
        // Passenger count 2 comes from list position 1 in passengers, and share 0 comes from the
        // not-share button.
        assertEquals(2, ride.number);
        assertEquals(0, ride.share);
        // %tF prints the Calendar as yyyy-MM-dd, so goStart must begin with tomorrow's date and
        // 08:30; the seconds are not checked.
        assertTrue(ride.goStart, ride.goStart.startsWith(String.format("%tF 08:30:", day)));
        // For a ride, the server's rideAdd sets money from fare(distance / 1000) and ignores any
        // price sent. The shown text must match that fare to two places; for example, 10 km gives
        // 10 + 7.5 × 2.6 = 29.50.
        assertEquals(price, String.format("%.2f", ride.money));
        assertTrue(ride.goArea.endsWith("广州火车站"));
        assertTrue(ride.toArea.endsWith("白云国际机场"));
        assertEquals("2人乘坐", text(route, R.id.tv_number));
    }

    @Test
    public void rideOrderWithoutStartAsksForIt() {
        noPosition();
        MainActivity main = loginPassenger(PHONE);
        click(main, R.id.btn_go_home);
        SendOrderActivity send = expectParcelled(SendOrderActivity.class);
        // The wait gives the screen time to try for a fix, which noPosition keeps from ever
        // arriving.
        AppRun.run(1200);
        click(send, R.id.tv_send_register);
        assertEquals("请先选择出发地点", toast());
    }

    @Test
    public void nearbyWorkingDriversAreListedAndTheRideCancelled() {
        // DRIVER is working ("1") and 13900139002 is off duty ("2"), so the server's searchDrivers
        // skips the second driver.
        seedDriver(DRIVER, "1");
        seedDriver("13900139002", "2");
        BackendServer.Ride carried = new BackendServer.Ride();
        // The third driver carries a shared one-passenger ride in state 1. searchDrivers counts it
        // as open and lists that driver with 4 − 1 = 3 seats.
        carried.type = carried.share = carried.number = carried.state = 1;
        carried.driver = seedDriver("13900139003", "1");
        // Moving the third driver to another latitude changes its distance; the list is sorted by
        // distance, and row 0 is expected to be DRIVER.
        carried.driver.lat = 23.15;
        server.rides.add(carried);
        RouteInformationActivity route = placeRide(loginPassenger(PHONE));
        until("drivers searched", () -> view(route, R.id.ll_fj).getVisibility() == View.VISIBLE);
        assertEquals("匹配到可共享的车长", text(route, R.id.tv_driver_list));
        Adapter drivers = ((ListView) view(route, R.id.ll_driver)).getAdapter();
        // Two rows: DRIVER and the driver carrying the shared ride; the off-duty one is absent.
        assertEquals(2, drivers.getCount());
        View row = drivers.getView(0, null, view(route, R.id.ll_driver));
        assertEquals("车长9001", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("剩余4个座位", ((TextView) row.findViewById(R.id.tv_sy)).getText().toString());
        // The view drawn for row 1, whose ride_data carries a car number, is reused for row 0,
        // which has none. The car-number field must then be empty, not left over from row 1.
        View recycled = drivers.getView(0, drivers.getView(1, null, view(route, R.id.ll_driver)), view(route, R.id.ll_driver));
        assertEquals("", ((TextView) recycled.findViewById(R.id.tv_car_no)).getText().toString());

        click(route, R.id.tv_cancel);
        until("cancelled", route::isFinishing);
        assertEquals("订单已取消", toast());
        // The carried ride sits at index 0, so the passenger's own ride is index 1; the server's
        // cancelRide sets state 3.
        assertEquals(3, server.rides.get(1).state);
    }

    @Test
    public void invitedDriverTripFollowsPushesToRating() {
        BackendServer.User driver = seedDriver(DRIVER, "1");
        TravelInfoActivity info = inviteFirstDriver();
        AppRun.run(1500);
        assertEquals("剩余4个座位", text(info, R.id.tv_residue));
        WheelView wheel = view(info, R.id.wheelview);
        // A down and up touch just above the wheel's bottom edge moves the selection off its first
        // item before confirming.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, wheel.getHeight() - 1, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, wheel.getHeight() - 1, 0));
        click(info, R.id.btn_sure);
        InviteOrderActivity trip = AppRun.expect(InviteOrderActivity.class);
        BackendServer.Ride ride = server.rides.get(0);
        // The server's rideJoinAdd records the invited driver on the ride without assigning it as
        // the ride's driver.
        assertEquals(driver, ride.invited);
        assertEquals(ride.goArea, text(trip, R.id.tv_travel_start));
        assertEquals(ride.toArea, text(trip, R.id.tv_travel_end));
        // The trip screen shows "2" here, after the wheel choice above.
        assertEquals("2", text(trip, R.id.tv_travel_residue));

        ride.driver = driver;
        // The driver and state 4 are set on the server ride first, because push reads its driver's
        // phone, name and car number from that ride.
        ride.state = 4;
        push(304, ride);
        // Push code 304 must open the accepted popup showing the car number and mark the button as
        // accepted.
        until("driver accepted popup", () -> popup() != null && popup().getContentView().findViewById(R.id.tv_car_no) != null);
        assertEquals("司机已接单", text(trip, R.id.btn_gogogogo));
        assertEquals("车牌号：粤A12345", ((TextView) popup().getContentView().findViewById(R.id.tv_car_no)).getText().toString());
        assertEquals("139****9001", text(trip, R.id.tv_travel_phone));
        // Tapping the phone starts one dial intent for the driver's number; the null that follows
        // proves no second screen was started.
        click(trip, R.id.phone);
        assertEquals("tel:" + DRIVER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ride.state = 1;
        // Code 302 with state 1 moves the trip to "heading to the destination".
        push(302, ride);
        assertEquals("正在前往目的地", text(trip, R.id.btn_gogogogo));
        ride.state = 2;
        // Code 301 with state 2 marks arrival and shows the rating popup used next.
        push(301, ride);
        assertEquals("到达目的地", text(trip, R.id.btn_gogogogo));
        ((RatingBar) popup().getContentView().findViewById(R.id.rt_bar)).setRating(5);
        DetailPRideActivity detail = AppRun.expect(DetailPRideActivity.class);
        assertEquals(String.valueOf(ride.id), detail.getIntent().getStringExtra("ORDER_RIDE"));
        assertTrue(trip.isFinishing());
    }

    @Test
    public void arrivalAsTheFirstPushRefreshesTheTrip() {
        BackendServer.User driver = seedDriver(DRIVER, "1");
        click(inviteFirstDriver(), R.id.btn_sure);
        InviteOrderActivity trip = AppRun.expect(InviteOrderActivity.class);
        BackendServer.Ride ride = server.rides.get(0);
        ride.driver = driver;
        ride.state = 2;
        // Arrival is the first push this trip sees, with no prior 304, and the screen must still
        // refresh its fields from the ride.
        push(301, ride);
        until("trip refreshed", () -> text(trip, R.id.tv_travel_location).equals(ride.goArea));
    }

    @Test
    public void parcelFormChecksItsFieldsThenOrdersTabShowsTheParcel() {
        MainActivity main = loginPassenger(PHONE);
        until("start filled", () -> !text(main, R.id.tv_starting_home).isEmpty());
        click(main, R.id.btn_express_home);
        ExpressDeliveryActivity express = expectParcelled(ExpressDeliveryActivity.class);
        AppRun.run(1200);
        // The submit checks run in this order: address, sender name, sender phone, size, receiver
        // name and receiver phone. Each step fills only enough to reach the next message.
        submitExpecting(express, "地址不能为空");
        click(express, R.id.tv_ending_express);
        popup().getContentView().findViewById(R.id.tv_cancel_pw).performClick();
        // The popup's cancel control closes it without choosing a place.
        assertFalse(popup().isShowing());
        click(express, R.id.tv_starting_express);
        pick("天河体育中心");
        click(express, R.id.tv_ending_express);
        pick("广州塔");
        // The end field shows the chosen place's address text rather than the bare place name.
        assertEquals("海珠区阅江西路222号广州塔", text(express, R.id.tv_ending_express));

        submitExpecting(express, "寄件人名字不能为空");
        type(express, R.id.tv_send_name_express, "张三");
        type(express, R.id.tv_send_number_express, "12345");
        // "12345" is not an 11-digit phone, and later "1380013800" has only 10 digits, so both
        // give the same phone message.
        submitExpecting(express, "请输入正确的手机号码");
        type(express, R.id.tv_send_number_express, "13800138001");
        submitExpecting(express, "请输入快递尺寸");
        type(express, R.id.et_long_express, "30");
        type(express, R.id.et_width_express, "10");
        type(express, R.id.et_height_express, "20");
        type(express, R.id.tv_good_weight_express, "5");
        submitExpecting(express, "收件人名字不能为空");
        type(express, R.id.tv_receive_name_express, "李四");
        type(express, R.id.tv_receive_number_express, "1380013800");
        submitExpecting(express, "请输入正确的手机号码");
        // None of the refused submits reached the server.
        assertTrue(server.rides.isEmpty());

        type(express, R.id.tv_receive_number_express, "13800138002");
        click(express, R.id.btn_express);
        until("parcel sent", express::isFinishing);
        BackendServer.Ride parcel = server.rides.get(0);
        // Parcels are ride type 2 on the server, which takes consignee fields and item_size as
        // sent.
        assertEquals(2, parcel.type);
        assertEquals("李四", parcel.consigneeName);
        // The size string lists width, height, weight and length in that order, each ended by ";",
        // regardless of the order the fields were typed.
        assertEquals("{width=10;height=20;weight=5;length=30;};", parcel.itemSize);
        // Started with no extras at all, the parcel screen stays open.
        ExpressDeliveryActivity bare = AppRun.start(ExpressDeliveryActivity.class, new Intent(main, ExpressDeliveryActivity.class));
        AppRun.run(1200);
        assertFalse(bare.isFinishing());
        FragmentTabHost tabs = view(main, R.id.fth_bottom_main);
        // After the parcel is sent, the home screen switches to the orders tab (index 1), which
        // lists the one parcel.
        until("orders tab opened", () -> tabs.getCurrentTab() == 1);
        ListView orders = view(main, R.id.lv_vp);
        until("parcel listed", () -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        assertFalse(view(main, R.id.btn_2_order).isClickable());
        View row = orders.getAdapter().getView(0, null, orders);
        assertEquals(parcel.toArea, ((TextView) row.findViewById(R.id.tv_end)).getText().toString());
    }

    @Test
    public void ruleScreensOpenWithTheirText() {
        MainActivity main = loginPassenger(PHONE);
        SendOrderActivity send = openSendOrder(main);
        click(send, R.id.tv_rule_send);
        ShareRuleActivity share = AppRun.expect(ShareRuleActivity.class);
        // The share rule screen loads its page from the app's assets.
        assertEquals("file:///android_asset/share.htm", shadowOf((android.webkit.WebView) view(share, R.id.wv)).getLastLoadedUrl());
        click(share, R.id.iv_back_rule);
        assertTrue(share.isFinishing());

        click(main, R.id.btn_express_home);
        ExpressDeliveryActivity express = AppRun.expect(ExpressDeliveryActivity.class);
        click(express, R.id.tv_rule_send);
        ExpressageRuleActivity rules = AppRun.expect(ExpressageRuleActivity.class);
        List<String> texts = new ArrayList<>();
        // AppRun.texts gathers the texts under the rule screen's decor view into the list, so the
        // assertions can search all visible text.
        AppRun.texts(rules.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("快递规则"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("禁止寄送违禁品")));
    }

    @Test
    public void walletTopUpIsNotPaidUntilWeChatAnswers() {
        MainActivity main = loginPassenger(PHONE);
        ((FragmentTabHost) view(main, R.id.fth_bottom_main)).setCurrentTab(2);
        AppRun.run(300);
        click(main, R.id.tv_wallet_me);
        MyWalletActivity wallet = AppRun.expect(MyWalletActivity.class);
        click(wallet, R.id.btn_pay_wallet);
        ExpressPayActivity pay = AppRun.expect(ExpressPayActivity.class);
        android.support.v7.app.AlertDialog amount = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.et_price)).setText("25");
        amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.run(50);
        // The amount typed into the dialog becomes the pay screen's price text.
        assertEquals("25", text(pay, R.id.tv_price));

        click(pay, R.id.ll_zfbpay);
        // The Alipay attempt must end in the failure toast "支付失败", and the pay screen stays open.
        until("alipay answered", () -> "支付失败".equals(toast()));
        click(pay, R.id.ll_wxpay);
        // The server's payOrder records an order for each channel, so the Alipay order comes first
        // and the WeChat order makes two.
        until("wechat order", () -> server.payOrders.size() == 2);
        AppRun.run(300);
        // Placing the WeChat order alone must not close the screen; only WeChat's answer may.
        assertFalse(pay.isFinishing());
        for (BackendServer.PayOrder order : server.payOrders) {
            assertEquals(25, order.money, 0);
            // Both orders must carry the typed amount and pay type "2".
            assertEquals("2", order.type);
        }

        PayResp resp = new PayResp();
        resp.errCode = 0;
        // The server's wxPay builds prepayid as "wx" plus the order id, so this response refers to
        // the second (WeChat) order.
        resp.prepayId = "wx" + server.payOrders.get(1).orderId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = main.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://paysdk";
        args.bundle = bundle;
        // MMessageActV2.send delivers the bundle to WXPayEntryActivity by class name, as WeChat
        // would after a payment.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        AppRun.expect(WXPayEntryActivity.class);
        until("pay screen closed", pay::isFinishing);

        click(wallet, R.id.btn_pay_wallet);
        ExpressPayActivity unparsed = AppRun.expect(ExpressPayActivity.class);
        amount = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.et_price)).setText(".");
        amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "." cannot be read as an amount, so the new pay screen finishes instead of showing a
        // price.
        until("amount refused", unparsed::isFinishing);
        ExpressPayActivity given = AppRun.start(ExpressPayActivity.class,
                new Intent(main, ExpressPayActivity.class).putExtra(ExpressPayActivity.PRICE, 12.5));
        assertEquals("12.5", text(given, R.id.tv_price));
    }

    /** As AppRun.expect, with the extras carried through a Parcel as Android does between screens. */
    private static <T extends Activity> T expectParcelled(Class<T> type) {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] found = new Intent[1];
        until("started " + type.getSimpleName(), () -> {
            // Each call takes the next started intent off the queue, so intents for other screens
            // are dropped while waiting.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(type.getName())) found[0] = intent;
            return found[0] != null;
        });
        Parcel parcel = Parcel.obtain();
        // Writing and re-reading the intent fails for extras that cannot be flattened into a
        // Parcel, as a real screen change would.
        found[0].writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or createFromParcel would start after the
        // written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return AppRun.start(type, copy);
    }

    private static void noPosition() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Clearing the GPS provider's last known location leaves the app with no starting fix.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
    }

    private BackendServer.User seedDriver(String phone, String workState) {
        // Type 2 makes the user a driver for the server's searchDrivers and invite checks.
        BackendServer.User driver = server.addUser(phone, PASSWORD, 2);
        driver.workState = workState;
        // searchDrivers skips drivers that are not located or lie more than 20000 m from the
        // passenger, so seeded drivers get a fixed nearby position.
        driver.located = true;
        driver.lat = 23.1315;
        driver.lng = 113.3243;
        // This plate is the one the accepted popup shows as "车牌号：粤A12345".
        driver.carNumber = "粤A12345";
        return driver;
    }

    private static SendOrderActivity openSendOrder(MainActivity main) {
        click(main, R.id.btn_go_home);
        SendOrderActivity send = expectParcelled(SendOrderActivity.class);
        // The order screen's map has location data only after its first fix, and prices depend on
        // a start position.
        until("first fix", () -> ((MapView) view(send, R.id.mv_send)).getMap().getLocationData() != null);
        return send;
    }

    private static void chooseEnd(SendOrderActivity send, String place) {
        click(send, R.id.tv_ending_send);
        pick(place);
        assertEquals(place, text(send, R.id.tv_ending_send));
    }

    /** Picks the count in the app's select dialog: position 1 is "2". */
    private static void passengers(SendOrderActivity send, int position) {
        click(send, R.id.tv_number_send);
        // The count picker is the latest shown dialog; its rows are in the platform's list view
        // id.
        ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        shadowOf(list).performItemClick(position);
        AppRun.run(50);
    }

    /** The price that the screen quoted for the addresses it shows. */
    private static String price(SendOrderActivity send) {
        // The price description only becomes visible once a quote has arrived, so the wait
        // prevents reading a stale or empty price.
        until("price shown", () -> view(send, R.id.ll_price_description_send).getVisibility() == View.VISIBLE);
        return text(send, R.id.tv_price_send);
    }

    private RouteInformationActivity placeRide(MainActivity main) {
        // A filled start field is needed first, because the order screen takes its start from the
        // home screen.
        until("start filled", () -> !text(main, R.id.tv_starting_home).isEmpty());
        SendOrderActivity send = openSendOrder(main);
        chooseEnd(send, "广州塔");
        price(send);
        // Position 1 sets 2 passengers; the server refuses counts outside 1 to 4.
        passengers(send, 1);
        click(send, R.id.tv_send_register);
        return AppRun.expect(RouteInformationActivity.class);
    }

    /** Places a ride and taps the first listed driver's invite button. */
    private TravelInfoActivity inviteFirstDriver() {
        RouteInformationActivity route = placeRide(loginPassenger(PHONE));
        // The driver list fills only after the route screen's search answers.
        until("drivers listed", () -> ((ListView) view(route, R.id.ll_driver)).getAdapter() != null);
        ListView drivers = view(route, R.id.ll_driver);
        // The row is drawn fresh for position 0 and its invite control clicked directly, without
        // scrolling the list.
        drivers.getAdapter().getView(0, null, drivers).findViewById(R.id.rl_yttx).performClick();
        return AppRun.expect(TravelInfoActivity.class);
    }

    private static void positive(Dialog dialog) {
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.run(50);
    }

    private static void submitExpecting(ExpressDeliveryActivity express, String message) {
        click(express, R.id.btn_express);
        // The toast is checked straight after the click, so each refusal must be raised
        // synchronously by the submit.
        assertEquals(message, toast());
    }

    private static PopupWindow popup() {
        // The latest popup window in the application; the helpers assume the address popup is the
        // most recent one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types the keyword in the address popup and taps the place until the popup delivers it. */
    private static void pick(String name) {
        PopupWindow window = popup();
        ListView list = window.getContentView().findViewById(R.id.lv_lv_address);
        ((EditText) window.getContentView().findViewById(R.id.et_search_pw)).setText(name);
        // Up to three tries, each after 100 ms: a tap that does not close the popup is retried.
        // tapRow fails at once if the rows are missing or hold no such name.
        for (int tap = 0; tap < 3 && window.isShowing(); tap++) {
            AppRun.run(100);
            tapRow(list, name);
        }
        AppRun.run(100);
        // The popup closes when the place has been delivered, so an open popup after the last wait
        // means no pick.
        assertFalse("picked " + name, window.isShowing());
    }

    private static void tapRow(ListView list, String name) {
        Adapter adapter = list.getAdapter();
        assertNotNull("no rows", adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by exact PoiInfo name, so the keyword must equal the place's full
            // name.
            if (name.equals(((PoiInfo) adapter.getItem(i)).name)) {
                // A freshly drawn row is clicked on its item layout, which carries the click
                // handler, instead of using an item click on the list.
                adapter.getView(i, null, list).findViewById(R.id.ll_item_pw).performClick();
                return;
            }
        }
        fail("no row " + name);
    }

    private static Polyline route(BaiduMap map) {
        // The first Polyline among the overlays is taken as the route; null means none has been
        // drawn yet.
        for (Overlay o : map.getOverlays()) if (o instanceof Polyline) return (Polyline) o;
        return null;
    }

    /** Delivers a push as the JPush service does, with the fields the server's push carries. */
    private static void push(int code, BackendServer.Ride ride) {
        // The keys are spelled as the app reads them, including "jpunsh_code" and "car_numer".
        // ride_number and ride_id are sent as strings, and user_headpic is always empty.
        String json = "{\"data\":{\"code\":" + code + ",\"jpunsh_code\":0,\"ride_id\":\"" + ride.id
                + "\",\"user_phone\":\"" + ride.driver.phone + "\",\"user_name\":\"" + ride.driver.name
                + "\",\"car_numer\":\"" + ride.driver.carNumber + "\",\"user_headpic\":\"\",\"go_start\":\"" + ride.goStart
                + "\",\"go_area\":\"" + ride.goArea + "\",\"to_area\":\"" + ride.toArea + "\",\"ride_number\":\"" + ride.number + "\"}}";
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to the app itself; the JSON travels in JPush's message
        // extra, as the JPush service delivers it.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, json));
        // 600 ms lets the receiver and the screen it updates finish before the caller asserts.
        AppRun.run(600);
    }
}

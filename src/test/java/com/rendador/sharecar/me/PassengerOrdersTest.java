/*
 * Checks the passenger's orders tab: ride and express orders split by state across pager pages,
 * paging to the end of a list, and the detail screens that open from a row, including cancelling.
 * Orders are seeded straight into the server through seed, then ordersTab logs in and switches to
 * tab 1. loading treats the latest dialog still showing as a load in progress, so the helpers run
 * the app and wait for it to close before reading lists.
 */
package com.rendador.sharecar.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.rendador.sharecar.MainActivity;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.passenger.DetailPRideActivity;
import com.rendador.sharecar.activity.passenger.EDeatailPRideActivity;
import com.rendador.sharecar.host.AppRun;
import com.rendador.sharecar.host.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PassengerOrdersTest extends AppTest {
    private static final String PHONE = "13800138001";

    @Test
    public void myOrdersListsRideAndExpressOrdersByStateAndPagesToTheEnd() {
        BackendServer.User me = server.addUser(PHONE, PASSWORD, 1);
        // Index i sets the state: 0 to 20 get state 2, 21 and 22 get state 3, and 23 gets state 0,
        // plus one express order of type 2. The first page of ten starts with the newest, 站23,
        // still waiting.
        for (int i = 0; i < 24; i++) seed(me, 1, i < 21 ? 2 : i < 23 ? 3 : 0, "站" + i);
        seed(me, 2, 0, "快递站");
        MainActivity main = ordersTab(me);

        ListView all = page(main, 0);
        assertEquals(10, all.getCount());
        assertEquals("站23", row(all, 0, R.id.tv_start));
        assertEquals("等待中", row(all, 0, R.id.tv_state));
        // 24 rows at ten a page need two more loads; the loop stops once the end-of-data toast
        // shows, and the cap of five flings lets the following assertions fail rather than loop
        // forever.
        for (int i = 0; i < 5 && !"没有更多数据了".equals(toast()); i++) {
            flingToEnd(all);
            until("page loaded", () -> !loading(main));
        }
        assertEquals("没有更多数据了", toast());
        assertEquals(24, all.getCount());
        assertEquals("站0", row(all, 23, R.id.tv_start));

        // Completed orders number 21 but only the first ten load; the two cancelled ones show
        // their state in tv_state2.
        ListView done = select(main, 1);
        assertEquals("已完成", row(done, 0, R.id.tv_state));
        assertEquals(10, done.getCount());
        ListView cancelled = select(main, 2);
        assertEquals(2, cancelled.getCount());
        assertEquals("已取消", row(cancelled, 1, R.id.tv_state2));

        // btn_2_order switches to express orders: one in the first page, none in the completed
        // page, whose sibling no_data view then shows.
        click(main, R.id.btn_2_order);
        until("express orders", () -> !loading(main) && page(main, 0).getCount() == 1);
        assertEquals("快递站", row(page(main, 0), 0, R.id.tv_start));
        ListView none = select(main, 1);
        assertEquals(0, none.getCount());
        View empty = ((View) none.getParent()).findViewById(R.id.no_data);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void orderDetailShowsTheChargedPriceAndCancelsAWaitingOne() {
        BackendServer.User me = server.addUser(PHONE, PASSWORD, 1);
        // Price, discount and discounted price on the detail screen come from finalPrice and
        // discount: 31.5 and 0.8 show as 31.5元, 8.0折 and 31.5 × 0.8 = 25.2元.
        BackendServer.Ride done = seed(me, 1, 2, "白云");
        done.money = 19.4;
        done.finalPrice = 31.5;
        done.discount = 0.8;
        BackendServer.Ride ride = seed(me, 1, 0, "天河");
        ride.number = 3;
        ride.money = 26.5;
        BackendServer.Ride parcel = seed(me, 2, 0, "越秀");
        parcel.consigneeName = "王五";
        parcel.consigneePhone = "13700137000";
        MainActivity main = ordersTab(me);

        // Row 0 of the first page is the waiting ride, the newest ride order; the express order is
        // not in the ride list.
        open(page(main, 0), 0);
        DetailPRideActivity detail = AppRun.expect(DetailPRideActivity.class);
        until("detail", () -> text(detail, R.id.tv_starting_send_k).equals("天河"));
        assertEquals("3", text(detail, R.id.tv_number_send_k));
        assertEquals("26.5元", text(detail, R.id.tv_price));
        assertEquals("取消订单", text(detail, R.id.tv_right));
        click(detail, R.id.tv_right);
        until("cancelled", detail::isFinishing);
        assertEquals("订单已取消", toast());
        // The cancel reaches the server: the seeded ride's state is now 3, and it heads the
        // cancelled page.
        assertEquals(3, ride.state);
        ListView cancelled = select(main, 2);
        assertEquals("已取消", row(cancelled, 0, R.id.tv_state));
        assertEquals("天河", row(cancelled, 0, R.id.tv_start));
        open(select(main, 1), 0);
        DetailPRideActivity finished = AppRun.expect(DetailPRideActivity.class);
        until("finished detail", () -> text(finished, R.id.tv_starting_send_k).equals("白云"));
        assertEquals("31.5元", text(finished, R.id.tv_price));
        assertEquals("8.0折优惠", text(finished, R.id.btn_discount));
        assertEquals("25.2元", text(finished, R.id.tv_discounts_price_k));

        click(main, R.id.btn_2_order);
        until("express orders", () -> !loading(main) && page(main, 0).getCount() == 1);
        open(page(main, 0), 0);
        EDeatailPRideActivity express = AppRun.expect(EDeatailPRideActivity.class);
        until("express detail", () -> text(express, R.id.tv_number_send_k).equals("王五"));
        assertEquals("13700137000", text(express, R.id.tv_receive_number_express));
        click(express, R.id.tv_right);
        until("express cancelled", express::isFinishing);
        assertEquals(3, parcel.state);
    }

    /**
     * Per instance, so each test's seeded rides count up from 1001.
     */
    private int ids = 1000;

    private BackendServer.Ride seed(BackendServer.User passenger, int type, int state, String from) {
        BackendServer.Ride r = new BackendServer.Ride();
        r.id = ++ids;
        r.type = type;
        r.state = state;
        r.passenger = passenger;
        r.number = 1;
        // Every seeded order gets the same departure time; lists are told apart by goArea.
        r.goStart = "2026-01-01 08:00:00";
        r.goArea = from;
        r.toArea = "白云机场";
        server.rides.add(r);
        return r;
    }

    private MainActivity ordersTab(BackendServer.User me) {
        login(me.phone, PASSWORD, false);
        MainActivity main = AppRun.expect(MainActivity.class);
        FragmentTabHost tabs = view(main, R.id.fth_bottom_main);
        tabs.setCurrentTab(1);
        // Gives the app a run after the tab switch before the wait, so the tab's load can start
        // before it is checked for.
        AppRun.run(300);
        until("orders", () -> !loading(main));
        return main;
    }

    /**
     * Null until any dialog has shown, which counts as not loading.
     */
    private static boolean loading(MainActivity main) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** The list of the pager page at the given position. */
    private static ListView page(MainActivity main, int position) {
        // Picks the child by its left edge, position times the pager's width, since the child
        // order need not match page order: with a width of 480, page 2 starts at 960.
        ViewPager pager = view(main, R.id.vp_order);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == position * pager.getWidth()) return child.findViewById(R.id.lv_vp);
        }
        throw new AssertionError("no page " + position);
    }

    private static ListView select(MainActivity main, int position) {
        TabLayout tabs = view(main, R.id.tl_order);
        // The select is followed by a run before the wait, so the page's load has begun, and by a
        // short run after it, so the loaded rows reach the list.
        tabs.getTabAt(position).select();
        AppRun.run(300);
        until("tab " + position, () -> !loading(main));
        AppRun.run(100);
        return page(main, position);
    }

    /** A fling to the bottom: the list lays out twice with its last row in view before the next page arrives. */
    private static void flingToEnd(ListView list) {
        for (int i = 0; i < 2; i++) {
            // Selects the last row and lays the list out again at its current size, so the list
            // sees its last row in view.
            list.setSelection(list.getCount() - 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
    }

    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void open(ListView list, int position) {
        // performClick returns true only if the row has a click listener, so an unclickable row
        // fails here instead of at the expect that follows.
        assertTrue(list.getAdapter().getView(position, null, list).performClick());
        AppRun.run(50);
    }
}

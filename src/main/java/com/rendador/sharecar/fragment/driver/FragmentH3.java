/*
 * Shows a driver's completed orders in a RecyclerView, filtered by one of three tab TextViews.
 * Each tab handler marks its tab as selected in the clickable flags, restyles all three tabs,
 * builds a request map from the stored Token plus fixed share and ride_type values, and fetches
 * the list. Tab 1 sends share=2/ride_type=1, tab 2 sends share=1/ride_type=1, and tab 3 sends
 * share=1/ride_type=2. A response code of 200 swaps the adapter's data and shows the list, 210
 * hides the list and shows a text instead, and any other code or a failure leaves both views as
 * they were.
 */
package com.rendador.sharecar.fragment.driver;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.adapter.DriversCompletedListAdapter;
import com.rendador.sharecar.bean.DriversCompletedList;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentH3 extends Fragment {

    private TextView orderListTv;
    private RecyclerView orderListLv;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private DriversCompletedListAdapter driversCompletedListAdapter; //订单详情列表

    /**
     * The adapter is built over this list, but each successful response assigns the response list
     * to the adapter's listData field instead of filling this one.
     */
    private List<DriversCompletedList.DataBean> orderList = new ArrayList<>(); //订单详情列表
    /**
     * tvNClickable is true when tab N may be clicked. The selected tab holds false, so clicking it
     * again sends no request. Tab 1 starts selected, which matches the initData call in
     * onCreateView.
     */
    private boolean tv1Clickable = false;
    private boolean tv2Clickable = true;
    private boolean tv3Clickable = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is not used as a parent here; the fragment manager attaches the returned
        // view itself.
        View view = View.inflate(getContext(), R.layout.fragment_driver_h3, null);
        orderListLv = view.findViewById(R.id.orderList_lv);
        orderListTv = view.findViewById(R.id.orderList_tv);
        tv1 = view.findViewById(R.id.tv1);
        tv2 = view.findViewById(R.id.tv2);
        tv3 = view.findViewById(R.id.tv3);
        // Without a layout manager the RecyclerView lays out no rows, so this must be set before
        // the data arrives.
        orderListLv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment instance can outlive its view, so rows kept from an earlier view are
        // dropped before the new adapter wraps the list.
        orderList.clear();
        driversCompletedListAdapter = new DriversCompletedListAdapter(getContext(),orderList);
        orderListLv.setAdapter(driversCompletedListAdapter);
        // Tab 1 is loaded before the listeners are attached, which matches tv1Clickable starting
        // as false.
        initData();
        initonclick();

        return view;
    }

    /**
     * Each listener checks its tab's flag, so tapping the tab that is already selected sends no
     * second request.
     */
    private void initonclick() {
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv1Clickable) {
                    initData();
                }
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv2Clickable) {
                    initData2();
                }
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv3Clickable) {
                    initData3();
                }
            }
        });
    }

    /**
     * Loads tab 3 (share=1, ride_type=2). The flags change before the isAdded check, so tab state
     * moves even when the views cannot be restyled.
     */
    private void initData3() {
        tv1Clickable = true;
        tv2Clickable = true;
        tv3Clickable = false;
        orderList.clear();
        // Fragment.getResources throws when the fragment is not attached, so restyling only runs
        // while it is added.
        if (isAdded()) {
            tv3.setBackgroundResource(R.drawable.shape_orange_center_1dp);
            tv3.setTextColor(getResources().getColor(R.color.tv2));
            tv2.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
            tv2.setTextColor(getResources().getColor(R.color.tv1));
            tv1.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
            tv1.setTextColor(getResources().getColor(R.color.tv1));
        }
        Activity activity = getActivity();
        // TokenUtil needs an Activity, so a detached fragment stops here with the tabs already
        // switched and no request sent.
        if (activity == null) {
            return;
        }
        Token token = TokenUtil.getToken(getActivity());
        Map<String, String> tokenMap = new HashMap<>();
        tokenMap.put("token", token.token);
        // Every map value must be a String, so the creation time is turned into text by
        // concatenation.
        tokenMap.put("token_createtime", token.token_createtime + "");
        tokenMap.put("token_self", token.token_self);
        tokenMap.put("login_token", token.loginToken);
        tokenMap.put("share","1");
        tokenMap.put("ride_type","2");

        RetrofitHelper.getIdeaServer().getDriversCompletedList(tokenMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<DriversCompletedList>(getActivity()) {
                    @Override
                    public void success(DriversCompletedList driversCompletedList) {
                        // A 200 replaces the adapter's data with the response list and redraws; a
                        // 210 shows the no-orders text instead of the list.
                        if (driversCompletedList.getCode() == 200) { //成功
                            orderListLv.setVisibility(View.VISIBLE);
                            orderListTv.setVisibility(View.GONE);
                            driversCompletedListAdapter.listData = driversCompletedList.getData();
                            driversCompletedListAdapter.notifyDataSetChanged();
                        } else if (driversCompletedList.getCode() == 210) { //暂时未有完成订单
                            orderListLv.setVisibility(View.GONE);
                            orderListTv.setVisibility(View.VISIBLE);
                            orderListTv.setText("暂时未有完成订单");
                        }
                    }

                    // A failure leaves the tabs restyled while the list keeps whatever it showed
                    // before.
                    @Override
                    public void failure(int code, Reader errorReader) {
                    }
                });
    }

    /**
     * Loads tab 2 (share=1, ride_type=1), following the same steps as initData3.
     */
    private void initData2() {
        tv1Clickable = true;
        tv3Clickable = true;
        tv2Clickable = false;
        orderList.clear();
        if (isAdded()) {
            tv2.setBackgroundResource(R.drawable.shape_orange_center_1dp);
            tv2.setTextColor(getResources().getColor(R.color.tv2));
            tv1.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
            tv1.setTextColor(getResources().getColor(R.color.tv1));
            tv3.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
            tv3.setTextColor(getResources().getColor(R.color.tv1));
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Token token = TokenUtil.getToken(getActivity());
        Map<String, String> tokenMap = new HashMap<>();
        tokenMap.put("token", token.token);
        tokenMap.put("token_createtime", token.token_createtime + "");
        tokenMap.put("token_self", token.token_self);
        tokenMap.put("login_token", token.loginToken);
        tokenMap.put("share","1");
        tokenMap.put("ride_type","1");

        RetrofitHelper.getIdeaServer().getDriversCompletedList(tokenMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<DriversCompletedList>(getActivity()) {
                    @Override
                    public void success(DriversCompletedList driversCompletedList) {
                        if (driversCompletedList.getCode() == 200) { //成功
                            orderListLv.setVisibility(View.VISIBLE);
                            orderListTv.setVisibility(View.GONE);
                            driversCompletedListAdapter.listData = driversCompletedList.getData();
                            driversCompletedListAdapter.notifyDataSetChanged();
                        } else if (driversCompletedList.getCode() == 210) { //暂时未有完成订单
                            orderListLv.setVisibility(View.GONE);
                            orderListTv.setVisibility(View.VISIBLE);
                            orderListTv.setText("暂时未有完成订单");
                        }
                    }

                    @Override
                    public void failure(int code, Reader errorReader) {

                    }
                });
    }

    /**
     * Loads tab 1 (share=2, ride_type=1); onCreateView also calls it to fill the first screen.
     */
    private void initData() {
        tv1Clickable = false;
        tv3Clickable = true;
        tv2Clickable = true;
        orderList.clear();
        if (isAdded()) {
            tv1.setBackgroundResource(R.drawable.shape_orange_center_1dp);
            tv1.setTextColor(getResources().getColor(R.color.tv2));
            tv2.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
            tv2.setTextColor(getResources().getColor(R.color.tv1));
            tv3.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
            tv3.setTextColor(getResources().getColor(R.color.tv1));
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Token token = TokenUtil.getToken(getActivity());
        Map<String, String> tokenMap = new HashMap<>();
        tokenMap.put("token", token.token);
        tokenMap.put("token_createtime", token.token_createtime + "");
        tokenMap.put("token_self", token.token_self);
        tokenMap.put("login_token", token.loginToken);
        tokenMap.put("share", "2");
        tokenMap.put("ride_type","1");

        RetrofitHelper.getIdeaServer().getDriversCompletedList(tokenMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<DriversCompletedList>(getActivity()) {
                    @Override
                    public void success(DriversCompletedList driversCompletedList) {
                        if (driversCompletedList.getCode() == 200) { //成功
                            orderListLv.setVisibility(View.VISIBLE);
                            orderListTv.setVisibility(View.GONE);
                            driversCompletedListAdapter.listData = driversCompletedList.getData();
                            driversCompletedListAdapter.notifyDataSetChanged();
                        } else if (driversCompletedList.getCode() == 210) { //暂时未有完成订单
                            orderListLv.setVisibility(View.GONE);
                            orderListTv.setVisibility(View.VISIBLE);
                            orderListTv.setText("暂时未有完成订单");
                        }
                    }

                    @Override
                    public void failure(int code, Reader errorReader) {
                    }
                });
    }
}

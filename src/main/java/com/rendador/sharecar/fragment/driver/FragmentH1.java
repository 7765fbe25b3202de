/*
 * Shows a driver's order list in two tabs, tv1 for ride_type 1 and tv2 for ride_type 2, and keeps
 * it current using the device location. onCreate binds LocationService; once it connects, each
 * location fix updates latitude and longitude, and the first fix after onResume reloads the
 * selected tab. A Handler loop, started in onCreateView and restarted in onResume, reloads the
 * selected tab every 10 seconds until onStop. The tv1Clickable and tv2Clickable flags record which
 * tab is selected. The timer and the location listener both read them to choose initData or
 * initData2, which restyle the tabs and call http1 or http2 to post the token, position and ride
 * type.
 */
package com.rendador.sharecar.fragment.driver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.adapter.OrderListAdapter;
import com.rendador.sharecar.bean.HomeDriver;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.servce.LocationService;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class FragmentH1 extends Fragment {
    private RecyclerView orderListLv;
    private TextView tv1, tv2, orderListTv;
    private LocationService locationService;
    /**
     * Stored as float and sent as text; both stay 0 until the first location fix, so a request
     * made before then sends "0.0" for each.
     */
    private float latitude, longitude;
    private Timer mTimer;
    private Handler mHandler;
    /**
     * onStop and onResume remove the loop by this reference, so it must be the same object that
     * was posted in onCreateView.
     */
    private Runnable reloadOrders;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no host activity the service is never bound, and locationService stays null, which
        // onDestroy checks before stopping it.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), LocationService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the location listener is only
        // registered later, in onServiceConnected.
        getActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_driver_h1, null);
        orderListLv = view.findViewById(R.id.orderList_lv);
        orderListTv = view.findViewById(R.id.orderList_tv);
        tv1 = view.findViewById(R.id.tv1);
        tv2 = view.findViewById(R.id.tv2);
        initonclick();
        orderListLv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list is cleared before a new adapter is built on it, so a recreated view starts
        // empty instead of showing entries left from the old view.
        orderList.clear();
        orderListAdapter = new OrderListAdapter(getContext(),orderList);
        orderListLv.setAdapter(orderListAdapter);
        mHandler = new Handler();
        // Reloads the currently selected list every 10 seconds, from here until onStop, which also
        // comes before the view is destroyed; onResume starts it again.
        reloadOrders = new Runnable() {

            @Override
            public void run() {
                // tv2Clickable is true while the first tab is selected, so the timer reloads
                // whichever tab was chosen last.
                if (tv2Clickable){
                    initData();
                    Log.e("---------------->","2");
                }else{
                    initData2();
                }

                mHandler.postDelayed(this, 10000);
            }
        };
        // A delay of 0 queues the first reload on the handler's thread instead of running it
        // inside onCreateView.
        mHandler.postDelayed(reloadOrders, 0);
        return view;
    }
    @Override
    public void onStop() {
        super.onStop();
        // Removing the pending run ends the loop, because each run only reposts itself while it is
        // running.
        mHandler.removeCallbacks(reloadOrders);
    }
    private void initonclick() {
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv1Clickable){
                    initData();
                }

            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv2Clickable){
                    initData2();
                }
            }
        });

    }

    /**
     * After initData or initData2, exactly one flag is true: the one for the tab that is not
     * selected, so tapping the selected tab does nothing. The starting values mark tv1 as
     * selected.
     */
    private boolean tv1Clickable = false,tv2Clickable = true;

    /**
     * Selects the second tab and loads the orders with ride_type 2.
     */
    private void initData2() {
        orderListTv.setVisibility(View.GONE);
        tv1Clickable = true;
        tv2Clickable = false;
        // getResources throws IllegalStateException when the fragment is not attached, which a
        // late timer or location callback can hit; the flags are set either way.
        if (isAdded()) {
            tv2.setBackgroundResource(R.drawable.shape_orange_center_1dp);
            tv2.setTextColor(getResources().getColor(R.color.tv2));
            tv1.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
            tv1.setTextColor(getResources().getColor(R.color.tv1));
        }
        http2();
    }

    private void http2() {
        // Clears the list the adapter was built with; a 200 response then sets the adapter's
        // listData to the returned list rather than filling orderList.
        orderList.clear();

        if (getActivity() == null) {
            return;
        }
        // The same four token fields go with every request, along with the last fix, turned into
        // text by concatenation, e.g. 30.5f becomes "30.5".
        Token token = TokenUtil.getToken(getActivity());
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("latitude", latitude + "");
        requestMap.put("longitude", longitude + "");
        requestMap.put("token", token.token);
        requestMap.put("token_createtime", token.token_createtime + "");
        requestMap.put("token_self", token.token_self);
        requestMap.put("login_token", token.loginToken);
        requestMap.put("ride_type", "2");
        RetrofitHelper.getIdeaServer().getDriverOrderList1(requestMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<HomeDriver>(getActivity()) {
                    @Override
                    public void success(HomeDriver driverOrderList) {
                        // Only 200 and 210 change the screen: 200 shows the list with the returned
                        // data, and 210 hides it and shows the empty-list message. Any other code
                        // keeps the current state, and failure does nothing.
                        if (driverOrderList.getCode() == 200) {
                            orderListLv.setVisibility(View.VISIBLE);
                            orderListTv.setVisibility(View.GONE);
                            orderListAdapter.listData = driverOrderList.getData();
                            orderListAdapter.notifyDataSetChanged();
                        } else if (driverOrderList.getCode() == 210) {
                            orderListLv.setVisibility(View.GONE);
                            orderListTv.setVisibility(View.VISIBLE);
                            orderListTv.setText("暂时未有订单");
                        }
                    }

                    @Override
                    public void failure(int code, Reader rr) {
                    }


                });
    }

    /**
     * Same request and response handling as http2, but asks for ride_type 1.
     */
    private void http1() {

        orderList.clear();

        if (getActivity() == null) {
            return;
        }
        Token token = TokenUtil.getToken(getActivity());
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("latitude", latitude + "");
        requestMap.put("longitude", longitude + "");
        requestMap.put("token", token.token);
        requestMap.put("token_createtime", token.token_createtime + "");
        requestMap.put("token_self", token.token_self);
        requestMap.put("login_token", token.loginToken);
        requestMap.put("ride_type", "1");
        RetrofitHelper.getIdeaServer().getDriverOrderList1(requestMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<HomeDriver>(getActivity()) {
                    @Override
                    public void success(HomeDriver driverOrderList) {
                        if (driverOrderList.getCode() == 200) {
                            orderListLv.setVisibility(View.VISIBLE);
                            orderListTv.setVisibility(View.GONE);
                            orderListAdapter.listData = driverOrderList.getData();
                            orderListAdapter.notifyDataSetChanged();
                        } else if (driverOrderList.getCode() == 210) {
                            orderListLv.setVisibility(View.GONE);
                            orderListTv.setVisibility(View.VISIBLE);
                            orderListTv.setText("暂时未有订单");
                        }
                    }

                    @Override
                    public void failure(int code, Reader rr) {
                    }


                });
    }

    private OrderListAdapter orderListAdapter;
    private List<HomeDriver.DataBean> orderList = new ArrayList<>();

    /**
     * Selects the first tab and loads the orders with ride_type 1.
     */
    private void initData() {
        orderListTv.setVisibility(View.GONE);
        tv2Clickable = true;
        tv1Clickable = false;
        if (isAdded()) {
            tv1.setBackgroundResource(R.drawable.shape_orange_center_1dp);
            tv1.setTextColor(getResources().getColor(R.color.tv2));
            tv2.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
            tv2.setTextColor(getResources().getColor(R.color.tv1));
        }
        http1();
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast throws ClassCastException unless the service hands back a
            // LocationService.MBinder.
            LocationService.MBinder binder = (LocationService.MBinder) service;
            locationService = binder.getInstance();
            // Registering before start means the listener is in place when fixes begin to arrive.
            locationService.registerLocationServerListener(myListener);
            locationService.start();

        }
    };

    boolean reloadOnFix = true;
    private BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Casting to float keeps about seven significant digits, so near 40 degrees the
            // position is rounded to within a few millionths of a degree.
            latitude = (float) location.getLatitude();
            longitude = (float) location.getLongitude();
            // The first fix after resuming reloads the selected tab's list with the new position
            if (reloadOnFix) {
                reloadOnFix = false;
                if (tv2Clickable) {
                    initData();
                } else {
                    initData2();
                }
            }

        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // Re-arming the flag lets the next fix reload the list with the new position.
        reloadOnFix = true;
        // On first show onCreateView has already posted the runnable; removing it first keeps a
        // single reload loop instead of two running side by side.
        mHandler.removeCallbacks(reloadOrders);
        mHandler.postDelayed(reloadOrders, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationService != null) {
            // Stops location updates before unbinding; locationService is null if the service
            // never connected.
            locationService.stop();
        }
        getActivity().unbindService(mServiceConnection);
    }
}

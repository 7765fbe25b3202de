/*
 * Drives a driver's home list, a RecyclerView whose list holds a banner at index 0, an empty
 * placeholder at index 1 and nearby order responses from index 2 on. Each resume fetches the
 * banner, and its arrival arms fetchOnFix. The next fix from the bound LocationService then stores
 * the coordinates, turns on polling and requests ride orders (ride_type 1) and express orders
 * (ride_type 2). A Handler runnable repeats both requests while the fragment is visible. Each
 * request first cuts the list back to its first two rows, and each accepted response is inserted
 * at index 2 and handed to the adapter.
 */
package com.rendador.sharecar.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.adapter.ComplexAdapter;
import com.rendador.sharecar.bean.HomeDriver;
import com.rendador.sharecar.bean.LngLat;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.servce.LocationService;
import com.rendador.sharecar.utils.CoodinateCovertor;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;
import com.rendador.sharecar.view.WrapContentLinearLayoutManager;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both the bound LocationService and the location listener feed this fragment, and it keeps the
 * state that links the banner load, the location fixes and the order polling.
 */
public class HomeDriverFragment extends Fragment implements View.OnClickListener {

    private View view;
    /**
     * The adapter is built with this same list object, and setDatas passes it again. Index 0 is
     * the banner, index 1 is a blank HomeDriver, and indexes 2 and up are order responses.
     */
    private ArrayList<HomeDriver> homeDrivers = new ArrayList<>();
    /**
     * A scratch list used only to collect the rows from index 2 on for removal. It is emptied
     * right after each use.
     */
    private ArrayList<HomeDriver> tempHome = new ArrayList<>();
    private Token token;
    private ComplexAdapter mComplexAdapter;
    private RecyclerView mRecyclerView;
    private View mFakeTabView;
    private TextView mTvTabName;
    private WrapContentLinearLayoutManager wrapContentLinearLayoutManager;
    /**
     * While this is true, the touch listener on the RecyclerView consumes every event, so the list
     * cannot be scrolled or tapped.
     */
    private boolean mIsRefreshing = false;
    private LocationService locationService;
    /**
     * Stored as floats from each fix. Near 40 degrees, one float step is 2^-18, about 3.8e-6
     * degrees, which is under half a metre. Loads only run once canPoll is set, and canPoll is set
     * in the listener after these fields are written, so at least one fix has always arrived
     * first.
     */
    private float latitude, longitude;
    boolean fetchOnFix = false,canPoll = false;
    private Handler mHandler;
    private Runnable mPollOrders;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_driver_home, null);
        // Starts an empty list for a freshly created view. The banner and placeholder are added
        // back only when initData's request answers.
        homeDrivers.clear();
        //注册控件
        initView();
        mHandler = new Handler();

        mPollOrders = new Runnable() {

            @Override
            public void run() {
                // The polling runs from the start, but it only fetches once canPoll is set, which
                // happens on the first location fix after the banner has loaded.
                if (canPoll) {
                    loadRideOrders();
                    loadExpressOrders();
                    Log.e("----------------->", "1");
                }
                mHandler.postDelayed(this, 15000);
                //每十五秒执行一次runnable.
            }
        };
        // The first tick comes after 10 seconds and later ticks every 15 seconds, so ticks fall at
        // 10 s, 25 s, 40 s and so on, whether or not canPoll is set. The polling stops in onStop,
        // which also comes before the view is destroyed, and starts again in onResume.
        mHandler.postDelayed(mPollOrders, 10000);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mPollOrders);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is reloaded on every resume, which clears the list and sets fetchOnFix again,
        // so the next location fix triggers an immediate list fetch.
        initData();
        // Removing before posting keeps a single chain pending. Without it, the post from
        // onCreateView and this one would both run, and each tick would fetch twice.
        mHandler.removeCallbacks(mPollOrders);
        mHandler.postDelayed(mPollOrders, 10000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fake_tab_view:
                break;
            default:
                break;
        }
    }

    /**
     * banner轮播条
     */
    private void initData() {
        // This drops the banner, the placeholder and all orders. Until the response arrives the
        // list is empty, so order responses are refused by their size check.
        homeDrivers.clear();
        token = TokenUtil.getToken(getActivity());
        RetrofitHelper.getIdeaServer().getBanner(token.token).compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<HomeDriver>(getContext()) {
                    @Override
                    public void success(HomeDriver body) {
                        // These inserts rely on the list being shorter than one and two entries
                        // respectively. It was cleared just before the request, so a normal answer
                        // yields [banner, placeholder].
                        homeDrivers.add(0, body);
                        homeDrivers.add(1, new HomeDriver());


                        // The next location fix sets canPoll and fetches the list.
                        fetchOnFix = true;

                        mComplexAdapter.setDatas(homeDrivers);
                    }

                    @Override
                    public void failure(int code, Reader reader) {
                        // Without a banner the header still shows, with no images, and the list
                        // still loads.
                        ToastUtil.showToast(getContext(), "服务器连接失败");
                        // The failure path hands an empty-data HomeDriver to success. Index 0 and
                        // index 1 are filled either way, and fetchOnFix is still set.
                        HomeDriver empty = new HomeDriver();
                        empty.setData(new ArrayList<HomeDriver.DataBean>());
                        success(empty);
                    }


                });


    }


    private void removeFrom(List<HomeDriver> list, int from) {
        List<HomeDriver> sublist = list.subList(from, list.size());
        list.removeAll(sublist);
    }

    /**
     * 初始化list 数据
     */

    private void loadRideOrders() {
        mIsRefreshing = true;

        // This cuts the list back to [banner, placeholder]. The rows from index 2 are copied out
        // and then removed in one removeAll. The cut happens before the getActivity check, so an
        // early return still leaves the orders removed.
        for (int i = 2; i < homeDrivers.size(); i++) {
            tempHome.add(homeDrivers.get(i));
        }
        homeDrivers.removeAll(tempHome);
        tempHome.clear();

        LngLat lngLat = new LngLat();
        lngLat.setLantitude(latitude);
        lngLat.setLongitude(longitude);
        HashMap<String, String> map = new HashMap<>();

        // The fragment has no activity once detached. In that case it returns before any network
        // call and clears the flag that blocks touches.
        if (getActivity() == null) {
            mIsRefreshing = false;
            return;
        }
        Token token = TokenUtil.getToken(getActivity());

        // The request carries the coordinates after CoodinateCovertor.bd_decrypt, not the raw fix
        // values.
        LngLat lngLat1 = CoodinateCovertor.bd_decrypt(lngLat);
        Log.e("---lant-->",lngLat1.getLantitude()+"");
        Log.e("--long--->",lngLat1.getLongitude()+"");
        // Every value goes into the map as a String, so numbers such as token_createtime are
        // turned into text by concatenation.
        map.put("latitude",lngLat1.getLantitude() + "");
        map.put("longitude", lngLat1.getLongitude() + "");
        map.put("token", token.token);
        map.put("token_createtime", token.token_createtime + "");
        map.put("token_self", token.token_self);
        map.put("login_token", token.loginToken);
        // This is the only difference from loadExpressOrders, which sends ride_type 2.
        map.put("ride_type", "1");
        RetrofitHelper.getIdeaServer().getDriverOrderList(map).compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<HomeDriver>(getContext()) {
                    @Override
                    public void success(HomeDriver body) {
                        // Both requests insert at index 2, so whichever response arrives last
                        // is shown first. A response that comes while a resume has the banner
                        // and placeholder still missing is dropped; the banner's fetchOnFix
                        // fetches the list again on the next fix.
                        if (body.getCode() == 200 && homeDrivers.size() >= 2) {
                            // The guard keeps add(2, ...) from throwing when the list has fewer
                            // than two rows. A body whose code is not 200 is dropped.
                            homeDrivers.add(2, body);
                            mComplexAdapter.setDatas(homeDrivers);
                        }
                        // Cleared on every answer and on failure, so touches are not blocked.
                        mIsRefreshing = false;

                    }

                    @Override
                    public void failure(int code, Reader reader) {

                        mIsRefreshing = false;
                    }

                    ;
                });

    }
    /**
     * Works like loadRideOrders, but asks for ride_type 2. The two calls share mIsRefreshing, so
     * whichever answers first clears it while the other may still be pending.
     */
    private void loadExpressOrders() {
        mIsRefreshing = true;

        for (int i = 2; i < homeDrivers.size(); i++) {
            tempHome.add(homeDrivers.get(i));
        }
        homeDrivers.removeAll(tempHome);
        tempHome.clear();

        LngLat lngLat = new LngLat();
        lngLat.setLantitude(latitude);
        lngLat.setLongitude(longitude);
        HashMap<String, String> map = new HashMap<>();

        if (getActivity() == null) {
            mIsRefreshing = false;
            return;
        }
        Token token = TokenUtil.getToken(getActivity());

        LngLat lngLat1 = CoodinateCovertor.bd_decrypt(lngLat);
        Log.e("---lant-->",lngLat1.getLantitude()+"");
        Log.e("--long--->",lngLat1.getLongitude()+"");
        map.put("latitude",lngLat1.getLantitude() + "");
        map.put("longitude", lngLat1.getLongitude() + "");
        map.put("token", token.token);
        map.put("token_createtime", token.token_createtime + "");
        map.put("token_self", token.token_self);
        map.put("login_token", token.loginToken);
        map.put("ride_type", "2");
        RetrofitHelper.getIdeaServer().getDriverOrderList(map).compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<HomeDriver>(getContext()) {
                    @Override
                    public void success(HomeDriver body) {
                        if (body.getCode() == 200 && homeDrivers.size() >= 2) {
                            homeDrivers.add(2, body);
                            mComplexAdapter.setDatas(homeDrivers);
                        }
                        mIsRefreshing = false;

                    }

                    @Override
                    public void failure(int code, Reader reader) {

                        mIsRefreshing = false;
                    }

                    ;
                });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindService with BIND_AUTO_CREATE starts the service if needed. The connection callback
        // arrives later, so no fix can come in before onServiceConnected registers the listener.
        if (getActivity() == null) {
            return ;
        }
        getActivity().bindService(new Intent(getActivity(), LocationService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationService stays null if the connection never completed, so stop() is skipped then.
        // The service is stopped before it is unbound.
        if (locationService != null) {
            locationService.stop();
        }
        getActivity().unbindService(mServiceConnection);
    }


    /**
     * This is a field initializer, so the connection exists before onCreate passes it to
     * bindService.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The cast works only when the service hands back its own MBinder, which is the case
            // for a local bound service in the same process.
            LocationService.MBinder binder = (LocationService.MBinder) service;
            locationService = binder.getInstance();
            // The listener is registered before start() so that the first fix is not missed.
            locationService.registerLocationServerListener(myListener);
            locationService.start();
        }

        // Nothing is reset here, so locationService keeps its last reference after a disconnect.
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    /*
     *注册定位监听
     *
     * */

    private BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // Every fix overwrites the stored position. The polling ticks read whatever value is
            // latest.
            latitude = (float) location.getLatitude();
            longitude = (float) location.getLongitude();


            // fetchOnFix fires only once per banner load: it is cleared here and set again by the
            // next initData.
            if (fetchOnFix){
                canPoll = true;
                fetchOnFix = false;
                loadRideOrders();
                loadExpressOrders();
            }

        }
    };

    /*
     * 初始化view
     * */
    private void initView() {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mFakeTabView = view.findViewById(R.id.fake_tab_view);
        mTvTabName = view.findViewById(R.id.tv_tab_name);
        // The fake tab test below reads the first visible position from this same manager.
        wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        mComplexAdapter = new ComplexAdapter(getContext(), homeDrivers);
        mRecyclerView.setAdapter(mComplexAdapter);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the RecyclerView does not scroll while a
                // load is pending. Returning false lets normal handling go on.
                if (mIsRefreshing) {
                    return true;
                }
                return false;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                // The fake tab shows once rows 0 and 1 are both off screen. For example, a first
                // visible position of 1 hides it, and 2 shows it.
                if (wrapContentLinearLayoutManager.findFirstVisibleItemPosition() >= 2) {
                    mFakeTabView.setVisibility(View.VISIBLE);

                } else {
                    mFakeTabView.setVisibility(View.GONE);
                }


                // The same fixed label is set on every scroll callback.
                mTvTabName.setText("附近乘客、快递");
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    /**
     * 弹出popwindow
     */
    private void popwindShow() {
        // Inflates pop_begin at its own wrapped size and centres it over the activity's decor
        // view.
        View contetView = getLayoutInflater().inflate(R.layout.pop_begin, null);
        PopupWindow popupWindow = new PopupWindow(contetView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //popwindow点击外部不消失
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


}

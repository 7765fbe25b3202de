/*
 * Shows a passenger's ride orders in three pager tabs ("全部", "已完成", "已取消"), which are sent to the
 * server as state codes 0, 2 and 3, and two buttons that choose order type 1 or 2. Every load goes
 * through getData(type, page, state): it shows a blocking progress dialog, posts token, type, page
 * and state to rideOrderList, then fills the matching list and lets refreshData switch between the
 * list and its no-data text. Resuming, pressing a button or selecting a tab resets paging and asks
 * for page 1. Scrolling to the end of a list asks for the next page until a 210 reply marks that
 * tab as having no more. SType is shared by the requests, the buttons, the sticky EventBus handler
 * and the row click, which picks one of two detail screens from it.
 */
package com.rendador.sharecar.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.passenger.DetailPRideActivity;
import com.rendador.sharecar.activity.passenger.EDeatailPRideActivity;
import com.rendador.sharecar.bean.PassengerOrderListBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 订单页面
 */
public class OrderFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; viewInit and initData find their children in it, so it
     * must be set before they run.
     */
    private View view;
    /**
     * The three tab pages in tab order, shared by reference with MyPagerAdapter. initData appends
     * to it, so onDestroyView empties it before the view is rebuilt.
     */
    private List<View> mViewList = new ArrayList<>();
    private ViewPager viewPager;
    private MyPagerAdapter mAdapter;
    private TabLayout tabLayout;
    /**
     * Tab titles read by MyPagerAdapter.getPageTitle by position; the order must match mViewList
     * and the position-to-state mapping in onPageSelected.
     */
    private List<String> mTitleList;
    /**
     * List of the first tab (state 0), looked up by inflaterView; mLv2 and mLv3 are the same for
     * states 2 and 3.
     */
    private ListView mLv1;
    private View view1;
    /**
     * Adapter over mData, created in inflaterView; onResume, onClick, onPageSelected and
     * refreshData call notifyDataSetChanged on it after changing mData in place.
     */
    private MLVAdapter mAdapter1;
    /**
     * mData, mData2 and mData3 are the lists the three MLVAdapters were built on. They are cleared
     * and filled in place, so notifyDataSetChanged in refreshData shows the new rows.
     */
    private List<PassengerOrderListBean.DataBean> mData = new ArrayList<>();
    /**
     * Compared with the received Integer by value after unboxing, so any other posted Integer
     * leaves SType as it is.
     */
    private static final int KEY_CHANGE_DATA = 274;  // Eventbus KEY 切换到 SType 2

    private View view2;
    private View view3;
    private MLVAdapter mAdapter2;
    private MLVAdapter mAdapter3;
    private ListView mLv2;
    private ListView mLv3;
    /**
     * Text shown in place of a tab's list whenever that tab's data list is empty; the list is then
     * made INVISIBLE.
     */
    private TextView mNoData1;
    private TextView mNoData2;
    private TextView mNoData3;
    /**
     * The button of the chosen type is orange and not clickable, and the other one is gray and
     * clickable, so only a change of type starts a reload.
     */
    private Button btn1;
    private Button btn2;
    /**
     * Order type sent as "type" with every paged request. Only 1 and 2 are ever set, and the row
     * click opens a detail screen only for these two values.
     */
    private int SType = 1;
    /**
     * State code of the selected tab (0, 2 or 3), kept so onResume reloads the tab the user was
     * on.
     */
    private int SState = 0;
    /**
     * Colors for the chosen (orange) and unchosen (orangeGray) button, read once in viewInit.
     */
    private int orange;
    private int orangeGray;
    /**
     * At most one dialog is shown at a time; getData returns before creating a new one while this
     * one is showing.
     */
    private ProgressDialog mProgressDialog;
    private List<PassengerOrderListBean.DataBean> mData2 = new ArrayList<>();
    private List<PassengerOrderListBean.DataBean> mData3 = new ArrayList<>();
    /**
     * Set before a paged request is sent and cleared in both callbacks, so a second getData call
     * is dropped while one is in flight. The scroll listeners also read it to decide whether to
     * advance their page counter.
     */
    private boolean isGetData = false;    // 是否正在获取数据
    /**
     * Each tab has its own flag; it is set only when a 210 reply comes back during load-more and
     * reset whenever that tab starts again at page 1.
     */
    private boolean isNoMore1 = false;    // 是否没有更多数据
    private boolean isNoMore2 = false;    // 是否没有更多数据
    private boolean isNoMore3 = false;    // 是否没有更多数据
    /**
     * Last page asked for in each tab: starts at 1, goes up in the scroll listeners and goes back
     * down in failure().
     */
    private int page1 = 1;
    private int page2 = 1;
    private int page3 = 1;
    private View view4;
    /**
     * Set by the scroll listeners and cleared by refreshData and failure(). It decides how a 210
     * reply is read: during load-more it means no further pages, otherwise it means the tab is
     * empty.
     */
    private boolean isReadMore = false;    // 是否在加载更多

    /**
     * Registers with EventBus before inflating. Because refreshView is a sticky MAIN subscriber, a
     * pending Integer can be delivered during register; refreshView only touches SType, so it
     * works before the view exists, and the load in onResume then uses the new type.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Eventbus 注册
        EventBus.getDefault().register(this);

        view = inflater.inflate(R.layout.fragment_order, null);
        // viewInit must come first: initData sets the pager adapter on the viewPager that viewInit
        // looks up. initData also creates mAdapter1 to mAdapter3, which onResume and the page
        // listener use.
        viewInit();
        initData();
        return view;
    }

    /**
     * Runs every time the fragment comes back to the front, so orders are always reloaded from
     * page 1. The lists are emptied first, so rows from before do not show while the request runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        mData.clear();
        mData2.clear();
        mData3.clear();
        mAdapter1.notifyDataSetChanged();
        mAdapter2.notifyDataSetChanged();
        mAdapter3.notifyDataSetChanged();

        // 重置状态后拉取订单列表
        switch (SType) {
            case 1:
                btn1.setClickable(false);
                btn2.setClickable(true);
                btn1.setBackgroundColor(orange);
                btn2.setBackgroundColor(orangeGray);
                isNoMore1 = false;
                isNoMore2 = false;
                isNoMore3 = false;
                page1 = 1;
                page2 = 1;
                page3 = 1;
                break;
            case 2:
                btn1.setClickable(true);
                btn2.setClickable(false);
                btn1.setBackgroundColor(orangeGray);
                btn2.setBackgroundColor(orange);
                isNoMore1 = false;
                isNoMore2 = false;
                isNoMore3 = false;
                page1 = 1;
                page2 = 1;
                page3 = 1;
                break;
        }
        // Uses SState so the reload fills the tab still shown in the pager; selecting a tab is not
        // repeated here, so onPageSelected does not fire.
        getData(SType, 1, SState);
    }

    @Override
    public void onPause() {
        // A progress dialog still showing when the activity's window goes away would be leaked. A
        // reply that arrives later calls dismiss on this dialog again.
        super.onPause();
        // 安全关闭
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    // Eventbus 接收到整数 切换视图
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshView(Integer msg) {
        // Removing the sticky event stops it from being delivered again when the view is recreated
        // and onCreateView registers once more.
        EventBus.getDefault().removeStickyEvent(msg);
        if (msg == KEY_CHANGE_DATA) {
            SType = 2;
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView; EventBus throws if the same subscriber is
        // registered twice, and onCreateView runs again each time the view is rebuilt.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Without this, the next initData would append three more pages to the same list and the
        // pager would show six.
        mViewList.clear();
    }

    /**
     * 视图初始化
     */
    private void viewInit() {
        btn1 = view.findViewById(R.id.btn_1_order);
        btn2 = view.findViewById(R.id.btn_2_order);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);

        orange = getResources().getColor(R.color.colorOrange);
        orangeGray = getResources().getColor(R.color.colorOrangeGray);

        // Starting highlight matches the default SType of 1.
        btn1.setBackgroundColor(orange);
        btn2.setBackgroundColor(orangeGray);

        tabLayout = view.findViewById(R.id.tl_order);
        viewPager = view.findViewById(R.id.vp_order);

        // 监听ViewPage
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mData.clear();
                        mAdapter1.notifyDataSetChanged();
                        SState = 0;
                        isNoMore1 = false;
                        page1 = 1;
                        getData(SType, 1, 0);
                        break;
                    case 1:
                        mData2.clear();
                        mAdapter2.notifyDataSetChanged();
                        SState = 2;
                        isNoMore2 = false;
                        page2 = 1;
                        getData(SType, 1, 2);
                        break;
                    case 2:
                        mData3.clear();
                        mAdapter3.notifyDataSetChanged();
                        SState = 3;
                        isNoMore3 = false;
                        page3 = 1;
                        getData(SType, 1, 3);
                        break;
                }
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 初始化标题
        mTitleList = new ArrayList<>();
        mTitleList.add("全部");
        mTitleList.add("已完成");
        mTitleList.add("已取消");

        // 将vp page页面加入到页面列表中
        LayoutInflater inflater = getLayoutInflater();
        view1 = inflater.inflate(R.layout.vp_order, null);
        view2 = inflater.inflate(R.layout.vp_order, null);
        view3 = inflater.inflate(R.layout.vp_order, null);
        // The state codes passed here (0, 2, 3) are the cases inflaterView switches on to pick
        // which list, text view and adapter fields to fill; each page gets the data list its
        // adapter will keep showing.
        inflaterView(view1, mData, 0);
        inflaterView(view2, mData2, 2);
        inflaterView(view3, mData3, 3);

        mViewList.add(view1);
        mViewList.add(view2);
        mViewList.add(view3);

        mAdapter = new MyPagerAdapter(mViewList);
        viewPager.setAdapter(mAdapter);
        // setupWithViewPager builds the tabs from the adapter's getPageTitle, so titles come from
        // mTitleList.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(mAdapter);

    }

    /**
     * 刷新数据
     *
     * @param state
     */
    private void refreshData(int state) {
        switch (state) {
            case 0:
                if (mData.size() == 0) {
                    mNoData1.setVisibility(View.VISIBLE);
                    mLv1.setVisibility(View.INVISIBLE);
                } else {
                    mNoData1.setVisibility(View.INVISIBLE);
                    mLv1.setVisibility(View.VISIBLE);
                }
                mAdapter1.notifyDataSetChanged();
                break;
            case 2:
                if (mData2.size() == 0) {
                    mNoData2.setVisibility(View.VISIBLE);
                    mLv2.setVisibility(View.INVISIBLE);
                } else {
                    mNoData2.setVisibility(View.INVISIBLE);
                    mLv2.setVisibility(View.VISIBLE);
                }
                mAdapter2.notifyDataSetChanged();
                break;
            case 3:
                if (mData3.size() == 0) {
                    mNoData3.setVisibility(View.VISIBLE);
                    mLv3.setVisibility(View.INVISIBLE);
                } else {
                    mNoData3.setVisibility(View.INVISIBLE);
                    mLv3.setVisibility(View.VISIBLE);
                }
                mAdapter3.notifyDataSetChanged();
                break;
        }
        isReadMore = false;
    }

    /**
     * 分页获取订单数据
     */
    private void getData(int type, int page, int state) {
        // The flag is set before the dialog check, and only the two callbacks clear it.
        if (isGetData) {
            return;
        }
        isGetData = true;


        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }

        mProgressDialog = ProgressDialog.show(getContext(), "", "正在获取订单……");
        mProgressDialog.setCancelable(false);

        Token token = TokenUtil.getToken(getContext());

        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(token);
            jsonParameter.put("type", type);
            jsonParameter.put("page", page);
            jsonParameter.put("state", state);

            // The callbacks capture this call's type, page and state, so a reply is applied to the
            // tab and type that asked for it, even if the user has since changed tab.
            RetrofitHelper.getIdeaServer()
                    .rideOrderList(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<PassengerOrderListBean>(getContext()) {
                        @Override
                        public void success(final PassengerOrderListBean passengerOrderListBean) {
                            isGetData = false;
                            mProgressDialog.dismiss();

                            // A 200 response with no rows swaps the highlighted and clickable
                            // button and flips SType to the other type, so the next load asks for
                            // the other type's orders. The rows of the old type are dropped from
                            // every tab, so none opens the other type's detail screen.
                            if (passengerOrderListBean.code == 200) {
                                if (passengerOrderListBean.data == null || passengerOrderListBean.data.size() == 0) {
                                    ToastUtil.showToast(getContext(), "没有订单");
                                    switch (type) {
                                        case 1:
                                            btn1.setClickable(true);
                                            btn2.setClickable(false);
                                            btn1.setBackgroundColor(orangeGray);
                                            btn2.setBackgroundColor(orange);
                                            SType = 2;
                                            break;
                                        case 2:
                                            btn1.setClickable(false);
                                            btn2.setClickable(true);
                                            btn1.setBackgroundColor(orange);
                                            btn2.setBackgroundColor(orangeGray);
                                            SType = 1;
                                            break;
                                    }
                                    mData.clear();
                                    mData2.clear();
                                    mData3.clear();
                                    refreshData(0);
                                    refreshData(2);
                                    refreshData(3);
                                } else {
                                    // Page 1 replaces the tab's rows and later pages append.
                                    // Example: page 1 brings 10 rows and mData holds 10; page 2
                                    // brings 5 more and it holds 15.
                                    switch (state) {
                                        case 0:
                                            if (page == 1)
                                                mData.clear();
                                            mData.addAll(passengerOrderListBean.data);
                                            break;
                                        case 2:
                                            if (page == 1)
                                                mData2.clear();
                                            mData2.addAll(passengerOrderListBean.data);
                                            break;
                                        case 3:
                                            if (page == 1)
                                                mData3.clear();
                                            mData3.addAll(passengerOrderListBean.data);
                                            break;
                                    }
                                }
                            } else if (passengerOrderListBean.code == 210) {
                                if (isReadMore) {
                                    switch (state) {
                                        case 0:
                                            isNoMore1 = true;
                                            break;
                                        case 2:
                                            isNoMore2 = true;
                                            break;
                                        case 3:
                                            isNoMore3 = true;
                                            break;
                                    }
                                    ToastUtil.showToast(getContext(), "没有更多数据了");
                                } else {
                                    // A fresh load that gets 210 empties the tab, so refreshData
                                    // shows its no-data text.
                                    switch (state) {
                                        case 0:
                                            mData.clear();
                                            break;
                                        case 2:
                                            mData2.clear();
                                            break;
                                        case 3:
                                            mData3.clear();
                                            break;
                                    }
                                }

                            } else {
                                // For any other code the server's message is shown and the tab's
                                // rows are left as they were.
                                ToastUtil.showToast(getContext(), passengerOrderListBean.msg);
                            }
                            // Runs after every branch. For the empty-200 branch it repeats one of
                            // the three refreshData calls above, and for every branch it clears
                            // isReadMore.
                            refreshData(state);
                        }

                        @Override
                        public void failure(int code, Reader errorData) {
                            // Clearing both flags on failure lets the next scroll or tab switch
                            // send a new request, and a failed page is asked for again.
                            isReadMore = false;
                            // Example: if page 3 of the third tab fails, page3 is set back to 2,
                            // and the next scroll to the end raises it to 3 again.
                            if (page > 1) {
                                switch (state) {
                                    case 0:
                                        page1 = page - 1;
                                        break;
                                    case 2:
                                        page2 = page - 1;
                                        break;
                                    case 3:
                                        page3 = page - 1;
                                        break;
                                }
                            }
                            isGetData = false;
                            mProgressDialog.dismiss();
                            ToastUtil.showToast(getContext(), "数据获取失败，请稍后再试");
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取全部订单数据
     */
    private void getData() {

        mProgressDialog = ProgressDialog.show(getContext(), "", "正在获取订单……");
        mProgressDialog.setCancelable(false);

        Token token = TokenUtil.getToken(getContext());

        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(token);
            jsonParameter.put("type", 1);

            RetrofitHelper.getIdeaServer()
                    .rideOrderList(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<PassengerOrderListBean>(getContext()) {
                        @Override
                        public void success(final PassengerOrderListBean passengerOrderListBean) {
                            mProgressDialog.dismiss();

                            if (passengerOrderListBean.code == 200) {
                                mData = passengerOrderListBean.data;
                                initView(getLayoutInflater());
                            } else {
                                ToastUtil.showToast(getContext(), passengerOrderListBean.msg);
                            }
                        }

                        @Override
                        public void failure(int code, Reader errorData) {
                            mProgressDialog.dismiss();
                            ToastUtil.showToast(getContext(), "数据获取失败，请稍后再试");
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void initView(LayoutInflater inflater) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_1_order:
                // The pressed button is made unclickable so pressing it again cannot start the
                // same reload.
                btn1.setClickable(false);
                btn2.setClickable(true);

                mData.clear();
                mData2.clear();
                mData3.clear();
                mAdapter1.notifyDataSetChanged();
                mAdapter2.notifyDataSetChanged();
                mAdapter3.notifyDataSetChanged();

                btn1.setBackgroundColor(orange);
                btn2.setBackgroundColor(orangeGray);
                SType = 1;
                isNoMore1 = false;
                isNoMore2 = false;
                isNoMore3 = false;
                page1 = 1;
                page2 = 1;
                page3 = 1;
                getData(SType, 1, 0);

                // When the pager was on another tab, this fires onPageSelected(0); its own getData
                // call returns at once because the request above has already set isGetData.
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_2_order:
                btn1.setClickable(true);
                btn2.setClickable(false);

                mData.clear();
                mData2.clear();
                mData3.clear();
                mAdapter1.notifyDataSetChanged();
                mAdapter2.notifyDataSetChanged();
                mAdapter3.notifyDataSetChanged();

                btn1.setBackgroundColor(orangeGray);
                btn2.setBackgroundColor(orange);
                SType = 2;
                isNoMore1 = false;
                isNoMore2 = false;
                isNoMore3 = false;
                page1 = 1;
                page2 = 1;
                page3 = 1;
                getData(SType, 1, 0);

                viewPager.setCurrentItem(0);
                break;
        }
    }


    /**
     * 视图添加数据
     *
     * @param view
     * @param data
     * @param state
     */
    private void inflaterView(View view, List<PassengerOrderListBean.DataBean> data, final int state) {
        switch (state) {
            case 0:
                mLv1 = view.findViewById(R.id.lv_vp);
                mNoData1 = view.findViewById(R.id.no_data);

                if (data.size() == 0) {
                    mNoData1.setVisibility(View.VISIBLE);
                    mLv1.setVisibility(View.INVISIBLE);
                } else {
                    mNoData1.setVisibility(View.INVISIBLE);
                    mLv1.setVisibility(View.VISIBLE);
                }

                mAdapter1 = new MLVAdapter(getContext(), R.layout.item_passenger_order, data);
                mLv1.setAdapter(mAdapter1);
                mLv1.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // End-of-list test. Example: first visible 5, visible 5, total 10 gives 5
                        // + 5 == 10, so the last row is on screen. totalItemCount > 0 keeps an
                        // empty list from asking for a page.
                        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                            // Set even when the tab has no more pages, so isReadMore stays true
                            // until a later refreshData or failure clears it.
                            isReadMore = true;
                            if (isNoMore1) {
                                return;
                            } else {
                                // The page counter goes up only when the request will be sent. The
                                // request's page and state come from this tab, and the type comes
                                // from the current SType.
                                if (!isGetData) page1 += 1;
                                getData(SType, page1, state);
                            }
                        }
                    }
                });

                break;
            case 2:
                mLv2 = view.findViewById(R.id.lv_vp);
                mNoData2 = view.findViewById(R.id.no_data);

                if (data.size() == 0) {
                    mNoData2.setVisibility(View.VISIBLE);
                    mLv2.setVisibility(View.INVISIBLE);
                } else {
                    mNoData2.setVisibility(View.INVISIBLE);
                    mLv2.setVisibility(View.VISIBLE);
                }

                mAdapter2 = new MLVAdapter(getContext(), R.layout.item_passenger_order, data);
                mLv2.setAdapter(mAdapter2);
                mLv2.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                            isReadMore = true;
                            if (isNoMore2) {
                                return;
                            } else {
                                // Same paging as the first tab, using page2 and isNoMore2.
                                if (!isGetData) page2 += 1;
                                getData(SType, page2, state);
                            }
                        }
                    }
                });
                break;
            case 3:
                mLv3 = view.findViewById(R.id.lv_vp);
                mNoData3 = view.findViewById(R.id.no_data);

                if (data.size() == 0) {
                    mNoData3.setVisibility(View.VISIBLE);
                    mLv3.setVisibility(View.INVISIBLE);
                } else {
                    mNoData3.setVisibility(View.INVISIBLE);
                    mLv3.setVisibility(View.VISIBLE);
                }

                mAdapter3 = new MLVAdapter(getContext(), R.layout.item_passenger_order, data);
                mLv3.setAdapter(mAdapter3);
                mLv3.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                            isReadMore = true;
                            if (isNoMore3) {
                                return;
                            } else {
                                // Same paging as the first tab, using page3 and isNoMore3.
                                if (!isGetData) page3 += 1;
                                getData(SType, page3, state);
                            }
                        }
                    }
                });
                break;
        }

    }


    /**
     * 适配器
     */
    private class MLVAdapter extends CommonAdapter<PassengerOrderListBean.DataBean> {


        public MLVAdapter(Context context, int layoutId, List<PassengerOrderListBean.DataBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, final PassengerOrderListBean.DataBean item, int position) {
            viewHolder.setText(R.id.tv_time, item.go_start)
                    .setText(R.id.tv_start, item.go_area)
                    .setText(R.id.tv_end, item.to_area);

            View fpView = viewHolder.getView(R.id.tv_fp);
            TextView state1 = viewHolder.getView(R.id.tv_state);
            TextView state2 = viewHolder.getView(R.id.tv_state2);

            // draw_bill of 0 hides tv_fp and any other value shows it; INVISIBLE keeps its space,
            // so the row layout does not shift.
            if (item.draw_bill == 0) {
                fpView.setVisibility(View.INVISIBLE);
            } else {
                fpView.setVisibility(View.VISIBLE);
            }


            // Maps the order's state code to a label and color for both state views: 0, 1 and 4
            // are red, 2 is orange and 3 is black. Values outside 0 to 4 set no text or color
            // here.
            switch (item.state) {
                case 0: {
                    int color = getResources().getColor(R.color.colorRed);
                    setState(state1, state2, color, "等待中");
                }
                break;
                case 1: {
                    int color = getResources().getColor(R.color.colorRed);
                    setState(state1, state2, color, "乘坐中");
                }
                break;
                case 2: {
                    int color = getResources().getColor(R.color.colorOrange);
                    setState(state1, state2, color, "已完成");
                }
                break;
                case 3: {
                    int color = getResources().getColor(R.color.colorBlackFont);
                    setState(state1, state2, color, "已取消");
                }
                break;
                case 4: {
                    int color = getResources().getColor(R.color.colorRed);
                    setState(state1, state2, color, "正在前往");
                }
                break;
            }
            // SType is read when the row is tapped, not when it is bound, so the detail screen
            // matches the current type. ride_id goes as a string extra under "ORDER_RIDE".
            viewHolder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SType == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("ORDER_RIDE", item.ride_id + "");
                        intent.setClass(getContext(), DetailPRideActivity.class);
                        getActivity().startActivity(intent);
                    } else if (SType == 2) {
                        Intent intent = new Intent();
                        intent.putExtra("ORDER_RIDE", item.ride_id + "");
                        intent.setClass(getContext(), EDeatailPRideActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            });
        }

        /**
         * 设置状态文字及颜色
         *
         * @param state1
         * @param state2
         * @param color
         * @param s
         */
        private void setState(TextView state1, TextView state2, int color, String s) {
            state1.setText(s);
            state2.setText(s);
            state1.setTextColor(color);
            state2.setTextColor(color);
        }
    }

    /**
     * 自定义ViewPage 适配器
     */
    private class MyPagerAdapter extends PagerAdapter {

        private List<View> mViewList;

        public MyPagerAdapter(List<View> mViewList) {
            this.mViewList = mViewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Works because instantiateItem returns the page view itself as its key.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past the end of mTitleList get an empty title instead of an exception.
            if (position >= mTitleList.size()) {
                return "";
            }
            return mTitleList.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as changed when this adapter is
            // notified, so it removes and adds them all again.
            return POSITION_NONE;
        }
    }


}

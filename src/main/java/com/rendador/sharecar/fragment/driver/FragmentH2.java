/*
 * Shows the driver's receipt list in two tabs, tv1 for ride_type 1 and tv2 for ride_type 2,
 * inflating the fragment_driver_h1 layout. onCreateView builds the adapter and loads the first
 * tab. Each onResume starts a Handler loop, stopped in onPause, that reloads whichever tab is
 * selected. initData and initData2 restyle the tabs and flip the tv1Clickable and tv2Clickable
 * flags that record the selection. They then send the login token fields with the ride type, and
 * no location.
 */
package com.rendador.sharecar.fragment.driver;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.adapter.DriversReceiptListAdapter;
import com.rendador.sharecar.bean.DriversReceiptList;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentH2 extends Fragment {
    private RecyclerView orderListLv;
    private TextView tv1, tv2, orderListTv;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, normally the main
     * thread, so reloads and view updates run there.
     */
    private final Handler mHandler = new Handler();
    private Runnable reloadOrders;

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
        // Clearing before the adapter is built means a recreated view starts with no leftover
        // receipts.
        orderList.clear();
        driversReceiptListAdapter = new DriversReceiptListAdapter(getContext(), orderList);
        orderListLv.setAdapter(driversReceiptListAdapter);
        // Loads the first tab at once; onResume, which follows, also posts an immediate reload.
        initData();
        return view;
    }

    private void initonclick() {
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv1Clickable is false while tv1 is selected, so tapping the tab already shown
                // sends no request.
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

    }


    @Override
    public void onResume() {
        super.onResume();
        // Every onResume creates its own Runnable, and onPause removes it. The first run has no
        // delay, and later runs come every 10000 ms.
        // Reloads the currently selected list every 10 seconds
        reloadOrders = new Runnable() {

            @Override
            public void run() {
                // tv2Clickable is true while the first tab is selected, so the selected tab is the
                // one reloaded.
                if (tv2Clickable) {
                    initData();
                } else {
                    initData2();
                }

                mHandler.postDelayed(this, 10000);
            }
        };
        mHandler.postDelayed(reloadOrders, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each onResume builds a new Runnable, so this removal is all that stops the previous
        // loop; without it the old and new loops would both keep reloading.
        mHandler.removeCallbacks(reloadOrders);
    }

    /**
     * initData and initData2 leave only the flag of the tab not shown set to true; the starting
     * values match tv1 being selected.
     */
    private boolean tv1Clickable = false, tv2Clickable = true;

    /**
     * Selects the second tab and loads the receipts with ride_type 2.
     */
    private void initData2() {
        orderListTv.setVisibility(View.GONE);
        tv1Clickable = true;
        tv2Clickable = false;
        // Empties the list the adapter was built with while the new tab loads; a 200 response then
        // sets the adapter's listData to the returned list.
        orderList.clear();
        if (isAdded()) {
            tv2.setBackgroundResource(R.drawable.shape_orange_center_1dp);
            tv2.setTextColor(getResources().getColor(R.color.tv2));
            tv1.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
            tv1.setTextColor(getResources().getColor(R.color.tv1));
        }
        // The tabs are restyled and the flags set even with no activity; only the request is
        // skipped.
        if (getActivity() == null) {
            return;
        }
        Token token = TokenUtil.getToken(getActivity());
        // Only the four token fields and ride_type are sent.
        Map<String, String> tokenMap = new HashMap<>();


        tokenMap.put("token", token.token);
        tokenMap.put("token_createtime", token.token_createtime + "");
        tokenMap.put("token_self", token.token_self);
        tokenMap.put("login_token", token.loginToken);

        tokenMap.put("ride_type", "2");
        RetrofitHelper.getIdeaServer().getDriversReceiptList(tokenMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<DriversReceiptList>(getActivity()) {

                    @Override
                    public void success(DriversReceiptList driversReceiptList) {
                        // orderListTv was already hidden at the start of this method, so a 200
                        // only needs to show the list; codes other than 200 and 210 leave the
                        // screen as it was.
                        if (driversReceiptList.getCode() == 200) {
                            orderListLv.setVisibility(View.VISIBLE);
                            driversReceiptListAdapter.listData = driversReceiptList.getData();
                            driversReceiptListAdapter.notifyDataSetChanged();
                        } else if (driversReceiptList.getCode() == 210) {
                            orderListLv.setVisibility(View.GONE);
                            orderListTv.setVisibility(View.VISIBLE);
                            orderListTv.setText("暂时未接单");
                        }
                    }

                    @Override
                    public void failure(int code, Reader rr) {

                    }
                });


    }

    //司机的接单列表
    private DriversReceiptListAdapter driversReceiptListAdapter;
    private List<DriversReceiptList.DataBean> orderList = new ArrayList<>();

    /**
     * Selects the first tab and loads the receipts with ride_type 1.
     */
    private void initData() {
        orderListTv.setVisibility(View.GONE);
        tv2Clickable = true;
        tv1Clickable = false;
        orderList.clear();
        if (isAdded()) {
            tv1.setBackgroundResource(R.drawable.shape_orange_center_1dp);
            tv1.setTextColor(getResources().getColor(R.color.tv2));
            tv2.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
            tv2.setTextColor(getResources().getColor(R.color.tv1));
        }
        if (getActivity() == null) {
            return;
        }
        Token token = TokenUtil.getToken(getActivity());
        Map<String, String> tokenMap = new HashMap<>();


        tokenMap.put("token", token.token);
        tokenMap.put("token_createtime", token.token_createtime + "");
        tokenMap.put("token_self", token.token_self);
        tokenMap.put("login_token", token.loginToken);

        tokenMap.put("ride_type", "1");
        // Differs from initData2 only in ride_type 1 and in the failure handler.
        RetrofitHelper.getIdeaServer().getDriversReceiptList(tokenMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<DriversReceiptList>(getActivity()) {

                    @Override
                    public void success(DriversReceiptList driversReceiptList) {
                        if (driversReceiptList.getCode() == 200) {
                            orderListLv.setVisibility(View.VISIBLE);
                            driversReceiptListAdapter.listData = driversReceiptList.getData();
                            driversReceiptListAdapter.notifyDataSetChanged();
                        } else if (driversReceiptList.getCode() == 210) {
                            orderListLv.setVisibility(View.GONE);
                            orderListTv.setVisibility(View.VISIBLE);
                            orderListTv.setText("暂时未接单");
                        }
                    }

                    @Override
                    public void failure(int code, Reader rr) {
                        // Shows the error code alone as a short toast, e.g. "500" for code 500.
                        Toast.makeText(getActivity(), code + "", Toast.LENGTH_SHORT).show();
                    }
                });


    }


}

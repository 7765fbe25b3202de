/*
 * Shows the signed-in driver's completed orders for the current day, split across three tabs: tv1,
 * tv2 and tv3. onCreate binds the views, attaches an adapter to the RecyclerView and opens the
 * first tab. After that, each tab's click handler calls its own loader. A loader restyles the
 * three tabs, then sends the session token fields with that tab's share and ride_type values and
 * date=true; on success it swaps the adapter's data. The three isOnTv flags carry state between
 * these calls: the open tab's flag is false, so tapping it again sends no request.
 */
package com.rendador.sharecar.activity.driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.adapter.DriversCompletedListAdapter;
import com.rendador.sharecar.bean.DriversCompletedList;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//司机当天完成订单
public class DriverTodayGet extends AppCompatActivity {
    /**
     * RecyclerView of orders; a loader makes it visible on code 200 and hides it on code 210.
     */
    private RecyclerView orderListLv;
    /**
     * Empty-state text that takes the list's place when a loader gets code 210.
     */
    private TextView orderListTv;
    private TextView tv1, tv2, tv3;
    private ImageView ivBack;
    //数据集合
    private List<DriversCompletedList.DataBean> orderList = new ArrayList<>();
    private DriversCompletedListAdapter driversCompletedListAdapter;
    /**
     * True means a tap on tv1 reloads; false while tv1 is the open tab. It starts false because
     * onCreate opens tv1 first, and initData sets the same values again.
     */
    private boolean isOnTv1 = false;
    /**
     * tv2 and tv3 start closed, so their first tap always sends a request.
     */
    private boolean isOnTv2 = true;
    private boolean isOnTv3 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SBUtils.setImmersion(getWindow());
        setContentView(R.layout.activity_driver_today_get);
        initView();
        orderListLv = findViewById(R.id.orderList_lv);
        orderListTv = findViewById(R.id.orderList_tv);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        //设置布局
        orderListLv.setLayoutManager(new LinearLayoutManager(this));
        //进行适配
        orderList.clear();
        driversCompletedListAdapter = new DriversCompletedListAdapter(this, orderList);
        orderListLv.setAdapter(driversCompletedListAdapter);
        // This call must come after tv1-tv3 are found and the adapter is set: initData restyles
        // the tabs, and its success callback writes to the adapter.
        initData();
        // Listeners are attached after the first load has marked tv1 as open, so an early tap on
        // tv1 sends no second request.
        initonclick();
    }

    private void initView() {
        ivBack = findViewById(R.id.base_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initonclick() {
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard skips the request when tv1 is already open; initData itself sets
                // isOnTv1 to false.
                if (isOnTv1) {
                    initData();
                }
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the request while tv2 is the open tab.
                if (isOnTv2) {
                    initData2();
                }
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the request while tv3 is the open tab.
                if (isOnTv3) {
                    initData3();
                }
            }
        });
    }

    /**
     * Loads the tv3 tab with share=1 and ride_type=2. It marks tv3 as open (its flag false, the
     * other two true). tv3 gets the filled center background and tv2 text color; the other tabs
     * get the outlined background and tv1 color. Then it sends the request.
     */
    private void initData3() {
        isOnTv1 = true;
        isOnTv2 = true;
        isOnTv3 = false;
        orderList.clear();
        tv3.setBackgroundResource(R.drawable.shape_orange_center_1dp);
        tv3.setTextColor(getResources().getColor(R.color.tv2));
        tv2.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
        tv2.setTextColor(getResources().getColor(R.color.tv1));
        tv1.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
        tv1.setTextColor(getResources().getColor(R.color.tv1));
        Token token = TokenUtil.getToken(this);
        Map<String, String> tokenMap = new HashMap<>();
        tokenMap.put("token", token.token);
        // Concatenation turns token_createtime into text, since every value in the map must be a
        // String.
        tokenMap.put("token_createtime", token.token_createtime + "");
        tokenMap.put("token_self", token.token_self);
        tokenMap.put("login_token", token.loginToken);
        tokenMap.put("share", "1");
        tokenMap.put("ride_type", "2");
        tokenMap.put("date", "true");
        // No earlier request is cancelled, so after quick tab switches the list shows whichever
        // success callback runs last.
        RetrofitHelper.getIdeaServer().getDriversCompletedList(tokenMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<DriversCompletedList>(this) {
                    @Override
                    public void success(DriversCompletedList driversCompletedList) {
                        // Code 200 shows the list in place of the empty-state text and swaps in
                        // the response data directly rather than filling orderList. Code 210 hides
                        // the list and shows the empty-state text. Any other code, and any
                        // failure, leaves the screen as it was.
                        if (driversCompletedList.getCode() == 200) {
                            orderListLv.setVisibility(View.VISIBLE);
                            orderListTv.setVisibility(View.GONE);
                            driversCompletedListAdapter.listData = driversCompletedList.getData();
                            driversCompletedListAdapter.notifyDataSetChanged();

                        } else if (driversCompletedList.getCode() == 210) {
                            orderListLv.setVisibility(View.GONE);
                            orderListTv.setVisibility(View.VISIBLE);
                            orderListTv.setText("暂时未有完成订单");
                        }
                    }

                    @Override
                    public void failure(int code, Reader body) {

                    }
                });
    }

    /**
     * Loads the tv2 tab with share=1 and ride_type=1. Flags and styling follow the same pattern,
     * with tv2 as the open tab.
     */
    private void initData2() {
        isOnTv1 = true;
        isOnTv3 = true;
        isOnTv2 = false;
        orderList.clear();
        tv2.setBackgroundResource(R.drawable.shape_orange_center_1dp);
        tv2.setTextColor(getResources().getColor(R.color.tv2));
        tv1.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
        tv1.setTextColor(getResources().getColor(R.color.tv1));
        tv3.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
        tv3.setTextColor(getResources().getColor(R.color.tv1));
        Token token = TokenUtil.getToken(this);
        Map<String, String> tokenMap = new HashMap<>();
        tokenMap.put("token", token.token);
        tokenMap.put("token_createtime", token.token_createtime + "");
        tokenMap.put("token_self", token.token_self);
        tokenMap.put("login_token", token.loginToken);

        tokenMap.put("share", "1");
        tokenMap.put("ride_type", "1");
        tokenMap.put("date", "true");
        RetrofitHelper.getIdeaServer().getDriversCompletedList(tokenMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<DriversCompletedList>(this) {
                    @Override
                    public void success(DriversCompletedList driversCompletedList) {
                        // Codes 200 and 210 are handled as in the tv3 loader; any other code and
                        // any failure leave the screen unchanged.
                        if (driversCompletedList.getCode() == 200) {
                            orderListLv.setVisibility(View.VISIBLE);
                            orderListTv.setVisibility(View.GONE);
                            driversCompletedListAdapter.listData = driversCompletedList.getData();
                            driversCompletedListAdapter.notifyDataSetChanged();

                        } else if (driversCompletedList.getCode() == 210) {
                            orderListLv.setVisibility(View.GONE);
                            orderListTv.setVisibility(View.VISIBLE);
                            orderListTv.setText("暂时未有完成订单");
                        }
                    }

                    @Override
                    public void failure(int code, Reader body) {

                    }
                });
    }

    /**
     * Loads the tv1 tab, which onCreate also opens first. It is the only tab that sends share=2,
     * and its ride_type is 1.
     */
    private void initData() {
        isOnTv1 = false;
        isOnTv3 = true;
        isOnTv2 = true;
        orderList.clear();
        tv1.setBackgroundResource(R.drawable.shape_orange_center_1dp);
        tv1.setTextColor(getResources().getColor(R.color.tv2));
        tv2.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
        tv2.setTextColor(getResources().getColor(R.color.tv1));
        tv3.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
        tv3.setTextColor(getResources().getColor(R.color.tv1));
        Token token = TokenUtil.getToken(this);
        Map<String, String> tokenMap = new HashMap<>();
        tokenMap.put("token", token.token);
        tokenMap.put("token_createtime", token.token_createtime + "");
        tokenMap.put("token_self", token.token_self);
        tokenMap.put("login_token", token.loginToken);

        tokenMap.put("share", "2");
        tokenMap.put("ride_type", "1");
        tokenMap.put("date", "true");
        RetrofitHelper.getIdeaServer().getDriversCompletedList(tokenMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<DriversCompletedList>(this) {
                    @Override
                    public void success(DriversCompletedList driversCompletedList) {
                        // Handles codes 200 and 210 the same way as the other two loaders.
                        if (driversCompletedList.getCode() == 200) {
                            orderListLv.setVisibility(View.VISIBLE);
                            orderListTv.setVisibility(View.GONE);
                            driversCompletedListAdapter.listData = driversCompletedList.getData();
                            driversCompletedListAdapter.notifyDataSetChanged();

                        } else if (driversCompletedList.getCode() == 210) {
                            orderListLv.setVisibility(View.GONE);
                            orderListTv.setVisibility(View.VISIBLE);
                            orderListTv.setText("暂时未有完成订单");
                        }
                    }

                    @Override
                    public void failure(int code, Reader body) {

                    }
                });
    }


}

/*
 * Shows a placed ride order passed in the starting intent and lists nearby drivers with enough
 * seats for it. onCreate reads the order, fills the header fields, then searches for drivers
 * around the pickup point. The search result is filtered by seat count and fed to a list adapter,
 * and tapping a row opens TravelInfoActivity for that driver. The cancel button posts the ride id
 * to the cancel endpoint and closes the screen on success. Until it is destroyed, the activity
 * also listens on EventBus and closes itself whenever a JPushReceive event arrives.
 */
package com.rendador.sharecar.activity.passenger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.MainActivity;
import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.CustomerSearchWorkDriversListBean;
import com.rendador.sharecar.bean.JPushReceive;
import com.rendador.sharecar.bean.LngLat;
import com.rendador.sharecar.bean.OrderData;
import com.rendador.sharecar.bean.TextOrderBean;
import com.rendador.sharecar.constants.StaticData;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.CoodinateCovertor;
import com.rendador.sharecar.utils.SBUtils;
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

public class RouteInformationActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView ivBack;
    private TextView tvCancel;
    private TextView tvTime;
    private TextView tvNumber;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvWait;
    private ListView llDriver;
    private TextView tvDriverLister;
    private View llFJ;
    private View rootView;

    private MAdapter mAdapter;
    /**
     * Read from the SEND_ORDER extra; initView dereferences it without a null check, so the extra
     * must be present.
     */
    private OrderData mOrderData;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_information);
        SBUtils.setImmersion(getWindow());
        // initData must run before initView, because initView reads mOrderData and starts the
        // driver search.
        initData();
        initView();
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread; the event's contents are ignored, and any JPushReceive closes
     * the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void enevtMessage(JPushReceive jPushReceive) {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        mOrderData = getIntent().getParcelableExtra("SEND_ORDER");
    }

    private void initView() {
        rootView = findViewById(R.id.view);
        ivBack = findViewById(R.id.iv_back);
        tvCancel = findViewById(R.id.tv_cancel);
        tvTime = findViewById(R.id.tv_time);
        tvNumber = findViewById(R.id.tv_number);
        tvStart = findViewById(R.id.tv_start);
        tvEnd = findViewById(R.id.tv_end);
        tvWait = findViewById(R.id.tv_wait);
        llDriver = findViewById(R.id.ll_driver);
        llFJ = findViewById(R.id.ll_fj);
        tvDriverLister = findViewById(R.id.tv_driver_list);

        // 初始隐藏车主列表
        llFJ.setVisibility(View.INVISIBLE);

        ivBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // The start and end lines join address and name directly, with no separator.
        tvNumber.setText(mOrderData.peopleNumber + "人乘坐");
        tvTime.setText(mOrderData.data);
        tvStart.setText(mOrderData.startAddress.address + mOrderData.startAddress.name);
        tvEnd.setText(mOrderData.endAddress.address + mOrderData.endAddress.name);

        // The driver list header stays invisible until the success or failure callback of this
        // search makes llFJ visible.
        searchWorkDriver();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消调接口
            case R.id.tv_cancel:
                cancellation();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    // 取消接口
    private void cancellation() {
        mProgressDialog = ProgressDialog.show(this, "", "正在取消……");
        // The dialog cannot be cancelled by the user while the request runs; only the two
        // callbacks close it.
        mProgressDialog.setCancelable(false);
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(TokenUtil.getToken(this));
            // The server identifies the order to cancel by the rideID carried in the intent's
            // order.
            jsonParameter.put("ride_id", mOrderData.rideID);
            RetrofitHelper.getIdeaServer().cancleRide(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.<BaseBean>compose())
                    .subscribe(new MFBaseReponse<BaseBean>(this) {
                        @Override
                        public void success(BaseBean baseBean) {
                            mProgressDialog.dismiss();
                            if (baseBean.code == 200) {
                                ToastUtil.showToast(RouteInformationActivity.this, "订单已取消");
                                // Only a 200 code closes the screen; any other code keeps it open
                                // and shows the server message.
                                RouteInformationActivity.this.finish();
                            } else {
                                ToastUtil.showToast(RouteInformationActivity.this, baseBean.msg);
                            }
                        }

                        @Override
                        public void failure(int statusCode, Reader error) {
                            mProgressDialog.dismiss();
                            ToastUtil.showToast(RouteInformationActivity.this, "数据请求失败");
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void searchWorkDriver() {
        // The pickup LatLng is repacked as a LngLat with longitude first, then passed through
        // CoodinateCovertor.bd_decrypt. The converted values, not the raw ones, are sent.
        LatLng latLng = this.mOrderData.startAddress.location;
        LngLat lngLat = new LngLat(latLng.longitude, latLng.latitude);
        LngLat pickup = CoodinateCovertor.bd_decrypt(lngLat);
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(TokenUtil.getToken(this));
            jsonParameter.put("longitude", pickup.getLongitude());
            jsonParameter.put("latitude", pickup.getLantitude());
            RetrofitHelper.getIdeaServer().customerSearchWorkDriversList(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.<CustomerSearchWorkDriversListBean>compose())
                    .subscribe(new MFBaseReponse<CustomerSearchWorkDriversListBean>(this) {
                        @Override
                        public void success(CustomerSearchWorkDriversListBean customerSearchWorkDriversListBean) {
                            if (customerSearchWorkDriversListBean.code == 200) {
                                List<CustomerSearchWorkDriversListBean.DataBean> data = customerSearchWorkDriversListBean.data;
                                List<CustomerSearchWorkDriversListBean.DataBean> temList = new ArrayList<>();
                                // Only drivers whose count_ride covers the party size are kept.
                                // For a 3-person order, a driver with count_ride 2 is dropped, and
                                // one with 3 or more stays.
                                for (int i = 0; i < data.size(); i++) {
                                    CustomerSearchWorkDriversListBean.DataBean bean = data.get(i);
                                    if (bean.count_ride >= mOrderData.peopleNumber) {
                                        temList.add(bean);
                                    }
                                }
                                llFJ.setVisibility(View.VISIBLE);
                                // When a 200 response filters down to an empty list, it shows the
                                // same no-driver text as a non-200 response or a failure, and no
                                // adapter is set.
                                if (temList.size() == 0) {
                                    tvDriverLister.setText("附近暂时没有可共享的车长");
                                } else {
                                    tvDriverLister.setText("匹配到可共享的车长");
                                    refresh(temList);
                                }
                            } else {
                                llFJ.setVisibility(View.VISIBLE);
                                tvDriverLister.setText("附近暂时没有可共享的车长");
                            }
                        }

                        @Override
                        public void failure(int statusCode, Reader error) {
                            llFJ.setVisibility(View.VISIBLE);
                            tvDriverLister.setText("附近暂时没有可共享的车长");
                            ToastUtil.showToast(RouteInformationActivity.this, "服务器异常，未获取到附近的司机");
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * The first call creates the adapter over the given list and attaches it to the ListView.
     * Later calls only notify the existing adapter and do not pass it the new list.
     */
    private void refresh(List<CustomerSearchWorkDriversListBean.DataBean> data) {
        if (mAdapter == null) {
            mAdapter = new MAdapter(RouteInformationActivity.this, R.layout.item_seach_driver, data);
            llDriver.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void inviteDriver(CustomerSearchWorkDriversListBean.DataBean item) {
        // The chosen driver is stored in the shared static StaticData.driverOrder.
        // TravelInfoActivity receives only a new TextOrderBean under MainActivity.TAG.
        StaticData.driverOrder = item;

        startActivity(new Intent(this, TravelInfoActivity.class).putExtra(MainActivity.TAG, new TextOrderBean()));

    }

    private class MAdapter extends CommonAdapter<CustomerSearchWorkDriversListBean.DataBean> {
        public MAdapter(Context context, int layoutId, List<CustomerSearchWorkDriversListBean.DataBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, final CustomerSearchWorkDriversListBean.DataBean item, int position) {
            // Uses the same count_ride field that the search filter compares against the party
            // size.
            String str = "剩余" + item.count_ride + "个座位";
            // Only the first ride_data entry supplies the plate and distance. Rows whose ride_data
            // is null or empty clear both fields.
            if (item.ride_data != null && item.ride_data.size() > 0) {
                CustomerSearchWorkDriversListBean.DataBean.RideDataBean data = item.ride_data.get(0);
                // Dividing by 1000.0 keeps the fraction, so a distance of 2500 shows as 2.5km.
                double d = data.distance / 1000.0;
                holder.setText(R.id.tv_car_no, "出租车牌号：" + data.car_number).
                        setText(R.id.tv_car_distance, "距离：" + d + "km");
            } else {
                holder.setText(R.id.tv_car_no, "").setText(R.id.tv_car_distance, "");
            }
            holder.setText(R.id.tv_name, item.user_name)
                    .setText(R.id.tv_sy, str);


            // A fresh listener is set on every bind, so a recycled row always invites the item it
            // currently shows.
            View row = holder.getView(R.id.rl_yttx);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inviteDriver(item);
                }
            });
            ImageView imageView = holder.getView(R.id.item_home_img);

            // Glide.with(activity) ties the head picture load to this activity's lifecycle.
            Glide.with(RouteInformationActivity.this).load(item.user_headpic).into(imageView);
        }
    }
}

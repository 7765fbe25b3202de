/*
 * Shows one HomeDriver.DataBean as an order row in the h1_item_one layout and lets the button open
 * DriverTravelActivity for it. onFindViews caches the row's views in fields. onRefreshView writes
 * the passenger count, start, distance and both areas into those fields and rebinds the button,
 * which passes the bean on as an Intent extra.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.driver.DriverTravelActivity;
import com.rendador.sharecar.bean.HomeDriver;
import com.rendador.sharecar.utils.StringUtils;

public class OrderListHolder extends BaseHolderRV<HomeDriver.DataBean> {

    private ImageView itemHomeImgTime;
    private TextView tvTime;
    private TextView tvDesc, tvDesc2;
    private ImageView itemHomeImgTime2;
    private ImageView itemHomeImgTime3;
    private TextView orderListGoArea;
    private TextView orderListToArea;
    private Button btnJd;

    /**
     * layoutId is not used, and this holder always inflates h1_item_one.
     */
    public OrderListHolder(Context context, ViewGroup parent, BaseAdapterRV<HomeDriver.DataBean> adapter, int layoutId) {
        super(context, parent, adapter, R.layout.h1_item_one);
    }

    @Override
    public void onFindViews(View holderView) {
        itemHomeImgTime = holderView.findViewById(R.id.item_home_img_time);
        tvTime = holderView.findViewById(R.id.tv_time);
        tvDesc = holderView.findViewById(R.id.tv_desc);
        tvDesc2 = holderView.findViewById(R.id.tv_desc2);
        itemHomeImgTime2 = holderView.findViewById(R.id.item_home_img_time2);
        itemHomeImgTime3 = holderView.findViewById(R.id.item_home_img_time3);
        orderListGoArea = holderView.findViewById(R.id.orderList_go_area);
        orderListToArea = holderView.findViewById(R.id.orderList_to_area);
        btnJd = holderView.findViewById(R.id.btn_jd);
    }

    @Override
    protected void onRefreshView(HomeDriver.DataBean bean, int position) {
        // The count is followed by a fixed suffix, e.g. ride_number 3 shows "3人乘坐".
        tvDesc.setText(bean.getRide_number() + "人乘坐");
        tvTime.setText(bean.getGo_start());
        // The double is formatted by StringUtils.doubleToString and then framed with the 距离:
        // prefix and the km suffix.
        tvDesc2.setText("距离:" + StringUtils.doubleToString(bean.getGo_distance()) + "km");
        orderListGoArea.setText(bean.getGo_area());
        orderListToArea.setText(bean.getTo_area());

        // A new listener is set on every bind, so a recycled row opens the bean it currently shows
        // rather than one from an earlier position.
        btnJd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DriverTravelActivity.class);
                // The bean is sent as a Serializable extra under the key "bean", which works
                // because HomeDriver.DataBean implements Serializable. The receiving screen must
                // read the same key.
                intent.putExtra("bean", bean);
                context.startActivity(intent);
            }
        });
    }
}

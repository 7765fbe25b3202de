/*
 * Recycler adapter for the order list that hands every HomeDriver.DataBean in its list to an
 * OrderListHolder.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.rendador.sharecar.bean.HomeDriver;

import java.util.List;

/**
 * @Description: 我的订单
 */

public class OrderListAdapter extends BaseAdapterRV<HomeDriver.DataBean> {

    public OrderListAdapter(Context context, List<HomeDriver.DataBean> listData) {
        super(context, listData);
    }

    @Override
    public BaseHolderRV<HomeDriver.DataBean> createViewHolder(Context context, ViewGroup parent, int type) {
        // The view type is ignored, and the 0 passed as layout id has no effect because
        // OrderListHolder always inflates h1_item_one.
        return new OrderListHolder(context, parent, this, 0);
    }
}

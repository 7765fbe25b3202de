/*
 * Recycler holder for the home list tab row. It finds second_tv and always sets it to the same
 * label, ignoring the HomeDriver bean and the position.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.HomeDriver;

/**
 * @Description: 首页列表
 */

public class TabViewHolder2 extends BaseHolderRV<HomeDriver> {

    private TextView secondTv;

    /**
     * Unlike the other holders here, this one passes the caller's layoutId through, so the layout
     * chosen must contain second_tv.
     */
    public TabViewHolder2(Context context, ViewGroup parent, BaseAdapterRV<HomeDriver> adapter, int layoutId) {
        super(context, parent, adapter, layoutId);
    }

    @Override
    public void onFindViews(View holderView) {
        secondTv = holderView.findViewById(R.id.second_tv);
    }

    @Override
    protected void onRefreshView(HomeDriver bean,int position) {
        secondTv.setText("附近乘客、快递");
    }
}

/*
 * ListView counterpart of TabViewHolder2. onCreateView inflates homedriver_item_tab and keeps its
 * second_tv view, and onRefreshView writes a fixed label regardless of the HomeDriver passed in.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.HomeDriver;

public class TabViewHolderLv extends BaseHolderLV<HomeDriver> {

    private TextView secondTv;

    public TabViewHolderLv(Context context, ViewGroup parent, BaseAdapterLV<HomeDriver> adapter, int position, HomeDriver homeDriver) {
        super(context, parent, adapter, position, homeDriver);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // Inflating against parent with attachToRoot false gives the row layout params from the
        // parent but leaves attaching the view to the list.
        View holderView = LayoutInflater.from(context).inflate(R.layout.homedriver_item_tab, parent, false);
        // This view is stored because onRefreshView writes to the field, so a refresh before
        // onCreateView would hit a null view.
        secondTv = holderView.findViewById(R.id.second_tv);
        return holderView;
    }

    @Override
    protected void onRefreshView(HomeDriver homeDriver,int position) {
        secondTv.setText("附近乘客、快递");
    }

}

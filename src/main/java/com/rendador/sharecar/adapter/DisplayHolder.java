/*
 * A holder that shows a single string in one text view.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendador.sharecar.R;

public class DisplayHolder extends BaseHolderRV<String> {
    private TextView itemDisplayTv;

    public DisplayHolder(Context context, ViewGroup parent, BaseAdapterRV<String> adapter, int layoutResId) {
        // The layoutResId argument is ignored, and this layout is always inflated.
        super(context, parent, adapter, R.layout.activity_znxsp);
    }


    @Override
    public void onFindViews(View itemView) {
        itemDisplayTv = itemView.findViewById(R.id.item_display_tv);
    }

    @Override
    protected void onRefreshView(String bean, int position) {
        itemDisplayTv.setText(bean);
    }
}

package com.rendador.sharecar.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.rendador.sharecar.R;

import java.util.List;

/**
 * History of the texts sent to the LED display, one DisplayHolder row each.
 */
public class DispalayAdapter extends BaseAdapterRV<String> {

    public DispalayAdapter(Context context, List<String> listData) {
        super(context, listData);
    }

    @Override
    public BaseHolderRV<String> createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new DisplayHolder(context, parent, this, R.layout.activity_znxsp);
    }
}

/*
 * Fills a RecyclerView with completed-ride rows, all of one view type.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.rendador.sharecar.bean.DriversCompletedList;

import java.util.List;

public class DriversCompletedListAdapter extends BaseAdapterRV<DriversCompletedList.DataBean> {
    public DriversCompletedListAdapter(Context context, List<DriversCompletedList.DataBean> listData) {
        super(context, listData);
    }

    @Override
    public BaseHolderRV<DriversCompletedList.DataBean> createViewHolder(Context context, ViewGroup parent, int viewType) {
        // The 0 is passed as a layout id, but the holder picks its own layout and ignores it.
        return new DriversCompletedListHolder(context, parent, this, 0);
    }
}

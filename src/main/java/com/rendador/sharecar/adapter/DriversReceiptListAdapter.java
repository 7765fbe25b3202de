/*
 * Fills a RecyclerView with driver receipt rows, all of one view type.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.rendador.sharecar.bean.DriversReceiptList;

import java.util.List;

public class DriversReceiptListAdapter extends BaseAdapterRV<DriversReceiptList.DataBean> {
    public DriversReceiptListAdapter(Context context, List<DriversReceiptList.DataBean> listData) {
        super(context, listData);
    }

    @Override
    public BaseHolderRV<DriversReceiptList.DataBean> createViewHolder(Context context, ViewGroup parent, int viewType) {
        // The 0 is passed in the layout slot, and each row is a DriversReceiptListHolder.
        return new DriversReceiptListHolder(context, parent, this, 0);
    }
}

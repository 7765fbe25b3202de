/*
 * Shows home-screen driver items in three layouts chosen by position: a header at 0, a tab row at
 * 1, and content rows from 2 on. Each view type maps to its own holder class and layout.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.HomeDriver;

import java.util.List;

public class ComplexAdapter extends BaseAdapterRV<HomeDriver> {

    private static final int TYPE_ITEM_HEADER = 0;
    private static final int TYPE_ITEM_TAB = 1;
    private static final int TYPE_ITEM_CONTENT = 2;

    public ComplexAdapter(Context context, List<HomeDriver> listData) {
        super(context, listData);
    }

    @Override
    public BaseHolderRV<HomeDriver> createViewHolder(Context context, ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM_HEADER:
                return new HeaderViewHolder(context, parent, this, R.layout.homedriver_item_header);
            case TYPE_ITEM_TAB:
                return new TabViewHolder2(context, parent, this, R.layout.homedriver_item_tab);
            case TYPE_ITEM_CONTENT:
                return new ItemViewHolder2(context, parent, this, R.layout.item_recy);
        }
        // Reached only for a view type outside 0 to 2, which getItemViewType never returns.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // For a list of five items, position 0 gives the header, 1 gives the tab, and 2 to 4 give
        // content rows.
        if (position == 0) {
            return TYPE_ITEM_HEADER;
        } else if (position == 1) {
            return TYPE_ITEM_TAB;
        }
        return TYPE_ITEM_CONTENT;
    }


}

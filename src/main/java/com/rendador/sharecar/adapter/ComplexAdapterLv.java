/*
 * The list-view counterpart of ComplexAdapter: position 0 is a header, 1 is a tab row, and the
 * rest are content rows. Here each holder is also given its item type and its data bean when it is
 * created.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.rendador.sharecar.bean.HomeDriver;

import java.util.List;

public class ComplexAdapterLv extends BaseAdapterLV<HomeDriver> {

    private static final int TYPE_ITEM_HEADER = 0;
    private static final int TYPE_ITEM_TAB = 1;
    private static final int TYPE_ITEM_CONTENT = 2;

    public ComplexAdapterLv(Context context, List<HomeDriver> listData) {
        super(context, listData);
    }

    @Override
    public BaseHolderLV<HomeDriver> createViewHolder(Context context, ViewGroup parent, HomeDriver data, int itemType) {
        switch (itemType) {
            case TYPE_ITEM_HEADER:
                return new HeaderViewHolderLv(context, parent, this, itemType, data);
            case TYPE_ITEM_TAB:
                return new TabViewHolderLv(context, parent, this, itemType, data);
            case TYPE_ITEM_CONTENT:
                return new ItemViewHolderLv(context, parent, this, itemType, data);
        }
        // Reached only for an item type outside 0 to 2, which getItemViewType never produces.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_ITEM_HEADER;
        } else if (position == 1) {
            return TYPE_ITEM_TAB;
        }
        return TYPE_ITEM_CONTENT;
    }
}

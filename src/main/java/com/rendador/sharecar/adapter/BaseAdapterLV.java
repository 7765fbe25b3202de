/*
 * Generic ListView adapter over a public list; subclasses supply rows by returning a BaseHolderLV
 * from createViewHolder. getView builds a new holder on every call without reusing convertView. It
 * then binds the item and position and returns the holder's view.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView counterpart of BaseAdapterRV. Each row gets the holder createViewHolder makes for its
 * item type, bound to listData.get(position).
 */
public abstract class BaseAdapterLV<T> extends BaseAdapter {

    private Context context;
    public List<T> listData;

    public BaseAdapterLV(Context context, List<T> listData) {
        this.context = context;
        this.listData = listData;
    }

    public abstract BaseHolderLV<T> createViewHolder(Context context, ViewGroup parent, T data, int itemType);

    @Override
    public int getCount() {
        // A null list counts as empty. getItem still calls listData.get, so it needs a non-null
        // list.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public T getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T bean = getItem(position);
        BaseHolderLV<T> holder = createViewHolder(context, parent, bean, getItemViewType(position));
        holder.refreshView(bean, position);
        return holder.getHolderView();
    }
}

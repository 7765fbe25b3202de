/*
 * A generic RecyclerView adapter that holds a list of beans and leaves holder creation to
 * subclasses through createViewHolder. On each bind it casts the holder to BaseHolderRV and hands
 * it the bean at that position.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapterRV<T> extends RecyclerView.Adapter {

    private Context context;
    public List<T> listData;

    public BaseAdapterRV(Context context, List<T> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(context, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast relies on every subclass's createViewHolder returning a BaseHolderRV.
        BaseHolderRV<T> baseHolder = (BaseHolderRV<T>) holder;
        T bean = getItem(position);
        baseHolder.refreshView(bean, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        return listData == null ? 0 : listData.size();
    }


    /**
     * 创建 ViewHolder 对象
     */
    public abstract BaseHolderRV<T> createViewHolder(Context context, ViewGroup parent, int viewType);


    public T getItem(int i) {
        return listData.get(i);
    }

    //给列表赋值
    public void setDatas(List<T> data) {
        // The list is kept by reference, so later changes the caller makes to it show up after the
        // next notify.
        this.listData = data;
        notifyDataSetChanged();
    }

    public void remove(T data) {
        listData.remove(data);
        notifyDataSetChanged();
    }

    public void notifyData(List<T> currentList) {
        if (currentList != null) {
            // listData must not be null here. The old rows are reported as removed and the new
            // ones as inserted, both starting at position 0.
            int previousSize = listData.size();
            listData.clear();
            notifyItemRangeRemoved(0, previousSize);
            listData.addAll(currentList);
            notifyItemRangeInserted(0, currentList.size());
        }
    }

    public void setItems(List<T> data) {
        // 先复制新数据，clear() 会清空同一个列表
        List<T> items = new ArrayList<>(data);
        // The caller's list becomes the adapter's own list, and it is then cleared and refilled
        // from the copy.
        this.listData = data;
        int size = listData.size();
        if (size > 0) {
            listData.clear();
            notifyDataSetChanged();
        }
        listData.addAll(items);
        notifyDataSetChanged();
    }

}

package com.rendador.sharecar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of BaseAdapterRV: inflates its layout, finds its views once, and binds each bean the
 * adapter hands it. A tap on the row goes to onItemClick.
 */
public abstract class BaseHolderRV<T> extends RecyclerView.ViewHolder {

    protected Context context;
    protected ViewGroup parent;
    protected T bean;
    protected int position;

    public BaseHolderRV(Context context, ViewGroup parent, BaseAdapterRV<T> adapter, int layoutResId) {
        super(LayoutInflater.from(context).inflate(layoutResId, parent, false));
        this.context = context;
        this.parent = parent;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, position, bean);
            }
        });
        onFindViews(itemView);
    }

    public abstract void onFindViews(View itemView);

    protected abstract void onRefreshView(T bean, int position);

    public void refreshView(T bean, int position) {
        this.bean = bean;
        this.position = position;
        onRefreshView(bean, position);
    }

    protected void onItemClick(View itemView, int position, T bean) {
    }
}

/*
 * Base for ListView row holders. The constructor stores context, parent, position and bean, then
 * calls onCreateView once to build the row view. refreshView records the new bean and position
 * before calling onRefreshView, so subclasses can read them from fields or parameters.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of BaseAdapterLV: builds its view once and binds each bean the adapter hands it.
 */
public abstract class BaseHolderLV<T> {

    protected Context context;
    protected ViewGroup parent;
    protected int position;
    protected T bean;
    private View holderView;

    public BaseHolderLV(Context context, ViewGroup parent, BaseAdapterLV<T> adapter, int position, T bean) {
        this.context = context;
        this.parent = parent;
        this.position = position;
        this.bean = bean;
        // This runs inside the base constructor, before any subclass field initialisers have run.
        holderView = onCreateView(context, parent);
    }

    public abstract View onCreateView(Context context, ViewGroup parent);

    protected abstract void onRefreshView(T bean, int position);

    public void refreshView(T bean, int position) {
        this.bean = bean;
        this.position = position;
        onRefreshView(bean, position);
    }

    public View getHolderView() {
        return holderView;
    }
}

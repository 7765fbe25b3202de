/*
 * A RecyclerView holder whose row holds a nested vertical RecyclerView, listing the HomeDriver's
 * data entries through an ItemAdapter.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.HomeDriver;
import com.rendador.sharecar.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

class ItemViewHolder2 extends BaseHolderRV<HomeDriver> {
	private RecyclerView itemRecy;
	/**
	 * The empty list is only a starting value; the first bind replaces it with the bean's data
	 * list.
	 */
	private List<HomeDriver.DataBean> list=new ArrayList<>();
	private ItemAdapter itemAdapter;
	private LinearLayoutManager mLayoutManager;

	public ItemViewHolder2(Context context, ViewGroup parent, BaseAdapterRV<HomeDriver> adapter, int layoutResId) {
		super(context, parent, adapter, layoutResId);
	}

	@Override
	public void onFindViews(View itemView) {
		itemRecy = itemView.findViewById(R.id.item_recy);
	}

	@Override
	protected void onRefreshView(HomeDriver bean, int position) {
		// Each bind installs a new layout manager and a new ItemAdapter, so the nested list always
		// shows the current bean's entries rather than an earlier row's.
		itemRecy.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		list = bean.getData();
		itemAdapter = new ItemAdapter(context, list);
		itemRecy.setAdapter(itemAdapter);
	}
}

/*
 * The list-view counterpart of ItemViewHolder2: it inflates item_recy and shows the HomeDriver's
 * data entries in a nested vertical RecyclerView through an ItemAdapter.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.HomeDriver;
import com.rendador.sharecar.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ItemViewHolderLv extends BaseHolderLV<HomeDriver> {
	private RecyclerView itemRecy;
	/**
	 * Starts empty and is replaced by the bean's data list on each refresh.
	 */
	private List<HomeDriver.DataBean> list=new ArrayList<>();
	private ItemAdapter itemAdapter;

	public ItemViewHolderLv(Context context, ViewGroup parent, BaseAdapterLV<HomeDriver> adapter, int position, HomeDriver bean) {
		super(context, parent, adapter, position, bean);
	}

	@Override
	public View onCreateView(Context context, ViewGroup parent) {
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.item_recy, parent, false);
		// The nested RecyclerView is found once here and reused by every later onRefreshView.
		itemRecy = itemView.findViewById(R.id.item_recy);
		return itemView;
	}

	@Override
	protected void onRefreshView(HomeDriver bean, int position) {
		// A new layout manager and a new ItemAdapter are set on every refresh, so each one
		// rebuilds the nested list from the current bean's data.
		itemRecy.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		list = bean.getData();
		itemAdapter = new ItemAdapter(context, list);
		itemRecy.setAdapter(itemAdapter);
	}
}

/*
 * Feeds the HomeDriver data entries to a RecyclerView and gives each row an ItemViewHolder.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.rendador.sharecar.bean.HomeDriver;

import java.util.List;

public class ItemAdapter extends BaseAdapterRV<HomeDriver.DataBean> {
	public ItemAdapter(Context context, List<HomeDriver.DataBean> listData) {
		super(context, listData);
	}

	@Override
	public BaseHolderRV<HomeDriver.DataBean> createViewHolder(Context context, ViewGroup parent, int viewType) {
		// viewType is ignored, so every row is an ItemViewHolder; the 0 is ignored by that
		// holder's constructor.
		return new ItemViewHolder(context, parent, this, 0);
	}
}

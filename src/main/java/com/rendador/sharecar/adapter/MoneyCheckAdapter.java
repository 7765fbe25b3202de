/*
 * Feeds the MoneyCheckBean data entries to a RecyclerView and gives each row a MoneyCheckHolder.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.rendador.sharecar.bean.MoneyCheckBean;

import java.util.List;

public class MoneyCheckAdapter extends BaseAdapterRV<MoneyCheckBean.DataBean> {
	public MoneyCheckAdapter(Context context, List<MoneyCheckBean.DataBean> listData) {
		super(context, listData);
	}

	@Override
	public BaseHolderRV<MoneyCheckBean.DataBean> createViewHolder(Context context, ViewGroup parent, int viewType) {
		// viewType is ignored, so every row gets a MoneyCheckHolder, with 0 as the layout
		// argument.
		return new MoneyCheckHolder(context, parent, this, 0);
	}
}

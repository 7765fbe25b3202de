/*
 * Binds one wallet entry (a MoneyCheckBean.DataBean) to a row of the item_wallet layout.
 * onFindViews stores the two text views in fields and onRefreshView fills them with the entry's
 * createtime and money, so the lookup must run before the first refresh.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.MoneyCheckBean;

/**
 * @Description: 钱包查看
 */

public class MoneyCheckHolder extends BaseHolderRV<MoneyCheckBean.DataBean> {

    private TextView tvData;
    private TextView tvPrice;

    /**
     * The layoutId argument is ignored, and item_wallet is always inflated.
     */
    public MoneyCheckHolder(Context context, ViewGroup parent, BaseAdapterRV<MoneyCheckBean.DataBean> adapter, int layoutId) {
        super(context, parent, adapter, R.layout.item_wallet);
    }

    @Override
    public void onFindViews(View holderView) {
        tvData = holderView.findViewById(R.id.tv_data);
        tvPrice = holderView.findViewById(R.id.tv_price);
    }

    @Override
    protected void onRefreshView(MoneyCheckBean.DataBean bean, int position) {
        tvData.setText(bean.createtime);
        // Concatenating with an empty string turns the double into text, e.g. 12.5 shows as "12.5"
        // and 10 shows as "10.0".
        tvPrice.setText(bean.money+"");
    }
}

/*
 * Shows the user's order list: setView inflates the layout, and initView at once requests orders
 * with query type 1. A successful non-empty reply is bound to the list through MLVAdapter. A
 * non-cancelable progress dialog covers the request and is dismissed in both the success and the
 * failure callback. Each row shows the time and the start and end areas. The invoice marker shows
 * only for orders whose draw_bill is non-zero.
 */
package com.rendador.sharecar.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.PassengerOrderListBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public class MyJourneyActivity extends BaseBackActivity {


    private View view;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View setView(LayoutInflater inflater, View view) {
        // Inflated without a parent and kept in the view field, because initView looks up the list
        // inside it before setView has returned it.
        this.view = inflater.inflate(R.layout.activity_my_journey, null);
        initView();
        return this.view;
    }

    private void initView() {
        mListView = view.findViewById(R.id.lv_journey);
        // The only query made here uses type 1; no other type is requested anywhere in this
        // screen.
        getData(1);
    }

    @Override
    public String setTitle() {
        return "发票记录";
    }

    /**
     * 获取订单列表
     *
     * @param type 订单查询类型
     */
    private void getData(final int type) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在获取订单……");
        // Not cancelable, so a back press cannot close it; only the success and failure callbacks
        // dismiss it.
        progressDialog.setCancelable(false);
        Token token = TokenUtil.getToken(this);
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(token);
            jsonParameter.put("type", type);
            RetrofitHelper.getIdeaServer()
                    .rideOrderList(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<PassengerOrderListBean>(this) {
                        @Override
                        public void success(PassengerOrderListBean passengerOrderListBean) {
                            progressDialog.dismiss();
                            if (passengerOrderListBean.code == 200) {
                                // An empty reply only shows a toast and leaves the list as it was;
                                // a non-empty reply gets a fresh adapter on each load.
                                if (passengerOrderListBean.data.size() == 0) {
                                    ToastUtil.showToast(MyJourneyActivity.this, "没有订单");
                                } else {
                                    mListView.setAdapter(new MLVAdapter(MyJourneyActivity.this,
                                            R.layout.item_passenger_order, passengerOrderListBean.data));
                                }
                            } else {
                                ToastUtil.showToast(MyJourneyActivity.this, passengerOrderListBean.msg);
                            }
                        }

                        @Override
                        public void failure(int reqType, Reader error) {
                            progressDialog.dismiss();
                            ToastUtil.showToast(MyJourneyActivity.this, "数据获取失败，请稍后再试");
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Description : MListView Adapter
     */
    private class MLVAdapter extends CommonAdapter<PassengerOrderListBean.DataBean> {


        public MLVAdapter(Context context, int layoutId, List<PassengerOrderListBean.DataBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, PassengerOrderListBean.DataBean data, int position) {
            holder.setText(R.id.tv_time, data.go_start)
                    .setText(R.id.tv_start, data.go_area)
                    .setText(R.id.tv_end, data.to_area);
            View view = holder.getView(R.id.tv_fp);
            TextView tvState = holder.getView(R.id.tv_state);
            TextView tvState2 = holder.getView(R.id.tv_state2);
            // Both state labels are hidden on every bind, so a reused row never shows a state left
            // from an earlier order.
            tvState.setVisibility(View.GONE);
            tvState2.setVisibility(View.GONE);

            // draw_bill 0 hides the invoice marker with INVISIBLE, which keeps its layout space;
            // any other value shows it.
            switch (data.draw_bill) {
                case 0:
                    view.setVisibility(View.INVISIBLE);
                    break;
                default:
                    view.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}

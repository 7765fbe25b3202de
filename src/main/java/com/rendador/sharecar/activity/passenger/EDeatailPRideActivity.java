/*
 * Shows the details of one order in a second layout. The intent's order id and the stored token go
 * to redeDetail, and a code-200 reply is stored in mOrderBean and drawn by refreshView. setView
 * inflates the layout, binds the views and immediately starts that fetch. Instead of share,
 * discount and distance fields, it shows the consignee's name and phone and a "¥"-prefixed amount.
 * While the order's state is 0, the TextView supplied through setTvRight triggers cancellation,
 * which posts the same id to cancleRide and finishes on success.
 */
package com.rendador.sharecar.activity.passenger;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.BaseBackActivity;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.OrderBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class EDeatailPRideActivity extends BaseBackActivity{

    private View mView;
    private String mOrder;

    /**
     * Intent extra key holding the order id; it has the same text as DetailPRideActivity's key but
     * is a separate constant.
     */
    public static final String ORDER_RIDE = "ORDER_RIDE";
    private TextView tvTimeSendK;
    private TextView tvStartingSendK;
    private TextView tvEndingSendK;
    private TextView tvNumberSendK;
    private Button btnShareSend;
    private TextView tvDiscountsPriceK;
    private Button btnDiscount;
    private TextView tvPrice;
    private TextView tvWhigt;

    private TextView glK;
    private TextView dPriceK;
    /**
     * Null until a code-200 detail reply is stored, so refreshView must not run earlier.
     */
    private OrderBean mOrderBean;
    private TextView tvPhone;

    @Override
    public View setView(LayoutInflater inflater, View activity) {
        // initView depends on mView already being inflated, because each lookup searches inside
        // it.
        mView = inflater.inflate(R.layout.activity_pride_e_detail, null);
        initView();
        return mView;
    }

    @Override
    public String setTitle() {
        return "订单详情";
    }

    private void initView() {
        tvTimeSendK = mView.findViewById(R.id.tv_time_send_k);
        tvStartingSendK = mView.findViewById(R.id.tv_starting_send_k);
        tvEndingSendK = mView.findViewById(R.id.tv_ending_send_k);
        tvNumberSendK = mView.findViewById(R.id.tv_number_send_k);
        btnShareSend = mView.findViewById(R.id.btn_share_send);
        tvDiscountsPriceK = mView.findViewById(R.id.tv_discounts_price_k);
        btnDiscount = mView.findViewById(R.id.btn_discount);
        glK = mView.findViewById(R.id.gl_k);
        dPriceK = mView.findViewById(R.id.d_price_k);
        // The amount, phone and weight views use ids of their own, so the layout must provide
        // tv_price_ex, tv_receive_number_express and tv_good_weight_express.
        tvPrice = mView.findViewById(R.id.tv_price_ex);
        tvPhone = mView.findViewById(R.id.tv_receive_number_express);
        tvWhigt = mView.findViewById(R.id.tv_good_weight_express);
        initdata();
    }

    private void initdata() {


        mOrder = getIntent().getStringExtra(ORDER_RIDE);

        // An empty id only produces a toast; getOrder still sends it.
        if(TextUtils.isEmpty(mOrder)){
            ToastUtil.showToast(this,"订单号错误");
        }

        getOrder(mOrder);
    }

    private void refreshView() {
        OrderBean.DataBean data = mOrderBean.data;
        tvTimeSendK.setText(data.go_start);
        tvStartingSendK.setText(data.go_area);
        tvEndingSendK.setText(data.to_area);
        // The number field here holds the consignee's name.
        tvNumberSendK.setText(data.consignee_name);
        // The amount gets a leading "¥", so 25 becomes "¥25".
        tvPrice.setText("¥"+data.money);
        tvPhone.setText(data.consignee_phone);
        // State 0 shows mTvRight and attaches the cancel listener. Any other state makes it
        // INVISIBLE, which keeps its space but hides it.
        if(data.state==0){
            //未完成。不隐藏
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancellation();
                }
            });

        }else {
            mTvRight.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Assigned only in setTvRight; refreshView dereferences it, so setTvRight must have run before
     * the detail reply is handled.
     */
    private TextView mTvRight;
    @Override
    public void setTvRight(TextView tv) {
        mTvRight = tv;
        tv.setText("取消订单");
    }

    private void getOrder(String ride_id){
        // A non-cancelable dialog stays up until the success or failure callback dismisses it.
        final ProgressDialog mProgressDialog = ProgressDialog.show(this, "", "正在获取订单……");
        mProgressDialog.setCancelable(false);
        Token token = TokenUtil.getToken(this);
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(token);
            jsonParameter.put("ride_id", ride_id);
            RetrofitHelper.getIdeaServer()
                    .redeDetail(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<OrderBean>(this) {
                        @Override
                        public void success(OrderBean orderBean) {
                            mProgressDialog.dismiss();
                            // Only code 200 fills the screen; any other code shows the server's
                            // msg and finishes, because no data is available to show.
                            if (orderBean.code == 200) {
                                mOrderBean = orderBean;
                                refreshView();

                            } else {
                                ToastUtil.showToast(EDeatailPRideActivity.this, orderBean.msg);
                                finish();
                            }
                        }

                        @Override
                        public void failure(int code, Reader error) {
                            // A request failure leaves the activity open with its fields unfilled
                            // and only shows a toast.
                            mProgressDialog.dismiss();
                            ToastUtil.showToast(EDeatailPRideActivity.this, "数据获取失败，请稍后再试");
                        }
                    });
        } catch (JSONException e) {
            // Errors while building the JSON body are only printed; the request is never sent.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends mOrder to cancleRide. Code 200 confirms and closes the screen; any other code shows
     * the server's message and keeps it open.
     */
    private void cancellation(){
        final ProgressDialog mProgressDialog = ProgressDialog.show(this, "", "正在取消……");
        mProgressDialog.setCancelable(false);
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(TokenUtil.getToken(this));
            jsonParameter.put("ride_id", mOrder);
            RetrofitHelper.getIdeaServer()
                    .cancleRide(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<BaseBean>(this) {
                        @Override
                        public void success(BaseBean baseBean) {
                            mProgressDialog.dismiss();
                            if (baseBean.code == 200) {
                                ToastUtil.showToast(EDeatailPRideActivity.this,"订单已取消");
                                finish();
                            } else {
                                ToastUtil.showToast(EDeatailPRideActivity.this,baseBean.msg);
                            }
                        }

                        @Override
                        public void failure(int code, Reader error) {
                            mProgressDialog.dismiss();
                            ToastUtil.showToast(EDeatailPRideActivity.this,"数据请求失败");
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows the details of one order. The order id comes from the launching intent and is sent with
 * the stored token to redeDetail. The returned OrderBean then fills the inflated layout. setView
 * inflates the layout and, through initView and initdata, starts this fetch at once. refreshView
 * runs only after a code-200 reply has been stored in mOrderBean. While the order's state is 0,
 * the TextView handed in through setTvRight becomes a cancel action that posts the same id to
 * cancleRide and closes the screen when the server answers 200.
 */
package com.rendador.sharecar.activity.passenger;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class DetailPRideActivity extends BaseBackActivity{

    private View mView;
    /**
     * Order id read from the intent extra ORDER_RIDE; it is reused unchanged as ride_id for both
     * the detail request and the cancel request.
     */
    private String mOrder;

    /**
     * Intent extra key under which the caller passes the order id.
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
    private LinearLayout llsj;
    private TextView glK;
    private TextView dPriceK;
    /**
     * Last successful detail reply; it stays null until getOrder's success path receives code 200,
     * so refreshView must not run before then.
     */
    private OrderBean mOrderBean;

    @Override
    public View setView(LayoutInflater inflater, View activity) {
        // initView must follow the inflate because it looks up every child view inside mView;
        // calling it first would leave all view fields null.
        mView = inflater.inflate(R.layout.activity_pride_detail, null);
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
        tvPrice = mView.findViewById(R.id.tv_price);
        llsj = mView.findViewById(R.id.ll_sj);
        initdata();
    }

    private void initdata() {


        mOrder = getIntent().getStringExtra(ORDER_RIDE);

        // An empty or missing id only produces a toast; the request below is still sent with that
        // value.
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
        tvNumberSendK.setText(data.ride_number);
        // Money is shown with the currency suffix appended directly, so 25 becomes "25元".
        tvPrice.setText(data.money+"元");

        // A share value of 1 paints the share button green; any other value, including 0, paints
        // it gray.
        if(data.share==1){
            btnShareSend.setBackgroundColor(getResources().getColor(R.color.colorGreen));
        }else{
            btnShareSend.setBackgroundColor(getResources().getColor(R.color.colorGray));
        }
        glK.setText("公里数："+data.distance+"km");
        dPriceK.setText("用时分钟数："+data.time+"分钟");
        // discount arrives as a string. The literal "false" hides the discount button. Anything
        // else must parse as a double and is shown times ten, so "0.8" gives 8.0 and the button
        // reads "8.0折优惠".
        if(data.discount.equals("false")){
            btnDiscount.setVisibility(View.INVISIBLE);
        }else {
            btnDiscount.setVisibility(View.VISIBLE);
            Double discount = Double.parseDouble(data.discount);
            btnDiscount.setText(discount*10+"折优惠");
        }

        // State 0 overrides the discount visibility set above, hiding the button again together
        // with the llsj row, and turns mTvRight into the cancel trigger. Every other state shows
        // llsj with favorable_price and hides mTvRight.
        if(data.state==0){
            //未完成。不隐藏

            llsj.setVisibility(View.GONE);
            btnDiscount.setVisibility(View.INVISIBLE);
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancellation();
                }
            });

        }else {
            llsj.setVisibility(View.VISIBLE);
            tvDiscountsPriceK.setText(data.favorable_price+"元");
            mTvRight.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Set only through setTvRight; refreshView dereferences it, so setTvRight must have been
     * called before a detail reply arrives.
     */
    private TextView mTvRight;
    @Override
    public void setTvRight(TextView tv) {
        mTvRight = tv;
        // The label text is fixed here, but the label only triggers cancellation after refreshView
        // attaches the listener for state 0.
        tv.setText("取消订单");
    }

    private void getOrder(String ride_id){
        // A non-cancelable dialog blocks the screen until one of the two callbacks below dismisses
        // it.
        final ProgressDialog mProgressDialog = ProgressDialog.show(this, "", "正在获取订单……");
        mProgressDialog.setCancelable(false);
        Token token = TokenUtil.getToken(this);
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(token);
            jsonParameter.put("ride_id", ride_id);
            // The body carries the token plus ride_id; the scheduler composition is applied before
            // subscribing, and the outcome arrives through MFBaseReponse's success or failure.
            RetrofitHelper.getIdeaServer()
                    .redeDetail(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<OrderBean>(this) {
                        @Override
                        public void success(OrderBean orderBean) {
                            mProgressDialog.dismiss();
                            // Only code 200 counts as success; any other code shows the server's
                            // msg and closes the activity, since there is nothing to display.
                            if (orderBean.code == 200) {
                                mOrderBean = orderBean;
                                refreshView();

                            } else {
                                ToastUtil.showToast(DetailPRideActivity.this, orderBean.msg);
                                finish();
                            }
                        }

                        @Override
                        public void failure(int code, Reader error) {
                            // A request failure keeps the activity open with its fields unfilled
                            // and only reports the error.
                            mProgressDialog.dismiss();
                            ToastUtil.showToast(DetailPRideActivity.this, "数据获取失败，请稍后再试");
                        }
                    });
        } catch (JSONException e) {
            // JSON or encoding errors while building the body are only printed; no request is sent
            // in that case.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the current order id to cancleRide; on code 200 it confirms and finishes the activity,
     * otherwise it shows the server message and leaves the screen as it is.
     */
    private void cancellation(){
        final ProgressDialog mProgressDialog = ProgressDialog.show(this, "", "正在取消……");
        mProgressDialog.setCancelable(false);
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(TokenUtil.getToken(this));
            // The id comes from mOrder, the intent value, not from mOrderBean.
            jsonParameter.put("ride_id", mOrder);
            RetrofitHelper.getIdeaServer()
                    .cancleRide(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<BaseBean>(this) {
                        @Override
                        public void success(BaseBean baseBean) {
                            mProgressDialog.dismiss();
                            if (baseBean.code == 200) {
                                ToastUtil.showToast(DetailPRideActivity.this,"订单已取消");
                                finish();
                            } else {
                                ToastUtil.showToast(DetailPRideActivity.this,baseBean.msg);
                            }
                        }

                        @Override
                        public void failure(int code, Reader error) {
                            mProgressDialog.dismiss();
                            ToastUtil.showToast(DetailPRideActivity.this,"数据请求失败");
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


}

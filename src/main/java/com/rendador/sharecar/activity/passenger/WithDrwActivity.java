/*
 * Lets the user withdraw money from their balance to a bound bank card. onCreate builds the views,
 * then starts two independent requests: the card list, which fills the spinner, and the balance,
 * which fills the highlighted balance text. Either reply can arrive first, and the submit button
 * works before both have come back, so withDrw checks for a null balance and a null card first.
 * The withdrawal is sent only after the amount parses and does not exceed the balance, and a 200
 * reply closes the screen.
 */
package com.rendador.sharecar.activity.passenger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.AddCardActivity;
import com.rendador.sharecar.bean.BankCardListBean;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.UserMoney;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.StringUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class WithDrwActivity extends AppCompatActivity implements View.OnClickListener {


    private Spinner spCard;
    /**
     * Kept only when the card-list reply holds at least one card, so refreshView and the spinner
     * callback can index into its data list.
     */
    private BankCardListBean mBankCardListBean;
    private ImageView ivBack, ivAdd;
    private EditText tvValue;
    private TextView tvRmb, tvYe;
    private Button btnSubmit;
    /**
     * Shared by getBankCardList and getData, and each of them replaces it. Each builds the request
     * body from its own instance right away, so the second assignment does not alter the first
     * request.
     */
    private JsonParameter mJsonParameter;
    /**
     * Stays null until a 200 reply with a non-empty balance arrives, and withDrw refuses to submit
     * while it is null.
     */
    private UserMoney mUserMoney;
    /**
     * The card chosen in the spinner. It stays null until the spinner reports a selection, and its
     * bank_card_id is the card sent with the withdrawal.
     */
    private BankCardListBean.DataBean mDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_drw);
        SBUtils.setImmersion(getWindow());
        initView();
        getBankCardList();
        getData();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivAdd = findViewById(R.id.iv_add);
        spCard = findViewById(R.id.sp_card);
        tvRmb = findViewById(R.id.tv_rmb);
        tvValue = findViewById(R.id.tv_value);
        tvYe = findViewById(R.id.tv_ye);
        btnSubmit = findViewById(R.id.btn_submit);
        ivAdd.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    private void getBankCardList() {
        // This dialog can't be cancelled, so the screen stays blocked until either success or
        // failure dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "请求数据中……");
        progressDialog.setCancelable(false);
        try {
            mJsonParameter = new JsonParameter();
            mJsonParameter.putToken(TokenUtil.getToken(this));
            RetrofitHelper.getIdeaServer()
                    .bankCardList(mJsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<BankCardListBean>(this) {
                        @Override
                        public void success(BankCardListBean bankCardListBean) {
                            progressDialog.dismiss();
                            if (bankCardListBean.code == 200) {
                                // A null or empty list sends the user to add a card and closes
                                // this screen, since a withdrawal needs a card to target.
                                if (bankCardListBean.data == null || bankCardListBean.data.size() == 0) {
                                    ToastUtil.showToast(WithDrwActivity.this, "请先绑定银行卡");
                                    startActivity(new Intent(WithDrwActivity.this, AddCardActivity.class));
                                    finish();
                                } else {
                                    mBankCardListBean = bankCardListBean;
                                    refreshView();
                                }
                            } else {
                                ToastUtil.showToast(WithDrwActivity.this, bankCardListBean.msg);
                            }

                        }

                        @Override
                        public void failure(int code, Reader error) {
                            progressDialog.dismiss();
                            ToastUtil.showToast(WithDrwActivity.this, "服务器请求失败");
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        try {
            mJsonParameter = new JsonParameter();
            mJsonParameter.putToken(TokenUtil.getToken(this));
            RetrofitHelper.getIdeaServer().userMoney(mJsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<UserMoney>(this) {
                        @Override
                        public void success(UserMoney userMoney) {
                            // The code check comes first, so getData() is read only on a 200
                            // reply. An empty balance counts as a failure, which leaves mUserMoney
                            // null.
                            if (userMoney.getCode() == 200 && !TextUtils.isEmpty(userMoney.getData().getUser_balance())) {
                                mUserMoney = userMoney;
                                String info = "当前余额 " + userMoney.getData().getUser_balance() + " 全部提现";
                                // The prefix "当前余额 " and the suffix " 全部提现" are five characters
                                // each, so the offsets 5 and info.length() - 5 fall exactly around
                                // the balance. For balance "100.00" the 16-character string gives
                                // offsets 5 and 11.
                                CharSequence charSequence = StringUtils.getHighLightText(info, getResources().getColor(R.color.colorOrange), 5, info.length() - 5);
                                tvYe.setText(charSequence);

                            } else {
                                ToastUtil.showToast(WithDrwActivity.this, userMoney.getMsg());
                            }
                        }

                        @Override
                        public void failure(int code, Reader error) {
                            ToastUtil.showToast(WithDrwActivity.this, "服务器请求失败");
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void refreshView() {
        List<String> data = new ArrayList<String>();
        for (BankCardListBean.DataBean item : mBankCardListBean.data) {
            // Each label is the bank name and the card number joined by a tab. The order of the
            // labels matches data, so a spinner position maps straight back to its card.
            data.add(item.bank_card_name + "\t" + item.bank_card_number);
        }
        ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
        spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCard.setAdapter(spAdapter);
        spCard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {
                // The position indexes mBankCardListBean.data because the adapter list was built
                // from it in the same order.
                mDataBean = mBankCardListBean.data.get(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> p) {

            }
        });
    }

    /**
     * money must parse as a float, and the balance and a card must have loaded. An amount equal to
     * the balance passes: with balance "100.00", "100" is accepted and "100.01" is rejected. The
     * string as typed is sent, not the parsed float.
     */
    private void withDrw(String money) {
        float value;
        try {
            value = Float.parseFloat(money);
        } catch (NumberFormatException e) {
            ToastUtil.showToast(this, "请输入正确的金额");
            return;
        }
        // Both replies arrive on their own, so a quick tap can come before either one. Checking
        // here keeps the code below from reading a null balance or card.
        if (mUserMoney == null || mDataBean == null) {
            ToastUtil.showToast(this, "数据获取失败，请稍后再试");
            return;
        }
        String ye = mUserMoney.getData().getUser_balance();
        // getData only stores a balance that is non-empty, so this parses the text the server
        // sent.
        float yeValue = Float.parseFloat(ye);
        if (value > yeValue) {
            ToastUtil.showToast(this, "提现金额不能超过最大金额");
            return;
        }
        // A dialog that can't be cancelled keeps the user from submitting twice while the request
        // is in flight.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在提现……");
        progressDialog.setCancelable(false);
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(TokenUtil.getToken(this));
            jsonParameter.put("user_id", TokenUtil.getUserId(this));
            jsonParameter.put("bank_card", mDataBean.bank_card_id);
            jsonParameter.put("money", money);
            RetrofitHelper.getIdeaServer().withdrawals(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<BaseBean>(this) {
                        @Override
                        public void failure(int code, Reader error) {
                            progressDialog.dismiss();
                            ToastUtil.showToast(WithDrwActivity.this, "服务器请求失败");
                        }

                        @Override
                        public void success(BaseBean baseBean) {
                            progressDialog.dismiss();
                            // Both outcomes show the server's message, but the screen closes only
                            // on 200, which leaves room to retry after any other code.
                            if (baseBean.code == 200) {
                                ToastUtil.showToast(WithDrwActivity.this, baseBean.msg);
                                finish();
                            } else {
                                ToastUtil.showToast(WithDrwActivity.this, baseBean.msg);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The text is trimmed, so input made only of spaces is caught by the empty check
                // below.
                String str = tvValue.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    ToastUtil.showToast(this, "金额不能为空");
                    return;
                }
                withDrw(str);
                break;
            case R.id.iv_add:
                // The screen is closed after opening the add-card screen, so the card list is
                // loaded again only when this screen is reopened.
                startActivity(new Intent(this, AddCardActivity.class));
                finish();
                break;
            // 点击返回
            case R.id.iv_back:
                finish();
                break;
        }
    }
}

/*
 * Collects a cardholder name, card number, bank name and phone number to bind a bank card, then
 * posts them to the server. BaseBackActivity's init calls setView, which inflates the form, wires
 * the send button and returns the root view for the base class to place in its frame. Pressing
 * send runs addBankCard. It validates the fields in order, shows a blocking progress dialog and
 * sends a JSON body that carries the stored token. The screen closes when the reply code is 200.
 */
package com.rendador.sharecar.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.StringUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class AddCardActivity extends BaseBackActivity {
    private EditText etName;
    private View mView;
    private EditText etNo;
    private EditText etBankName;
    private EditText etPhone;
    private Button send;


    @Override
    public View setView(LayoutInflater inflater, View flMainBase) {
        // The root is stored before initView because initView looks up every input inside mView;
        // the base class adds the returned view to its frame itself.
        mView = inflater.inflate(R.layout.activity_add_card, null);
        initView();
        return mView;
    }

    @Override
    public String setTitle() {
        return "绑定银行卡";
    }

    private void initView() {
        etName = mView.findViewById(R.id.et_name);
        etNo = mView.findViewById(R.id.et_no);
        etBankName = mView.findViewById(R.id.et_bank_name);
        etPhone = mView.findViewById(R.id.et_phone);
        send = mView.findViewById(R.id.send);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBankCard();
            }
        });

    }

    /**
     * Checks run in the order name, card number, bank name, phone, and the first failure shows its
     * message and returns before any dialog or request, so one press shows at most one message.
     * Only the phone is checked for format, through StringUtils.isMobileNum; the other fields need
     * only be non-empty after trimming, so input of spaces alone counts as empty.
     */
    private void addBankCard() {
        String name = etName.getText().toString().trim();
        String no = etNo.getText().toString().trim();
        String bankName = etBankName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "姓名不能为空");
            return;
        }

        if (TextUtils.isEmpty(no)) {
            ToastUtil.showToast(this, "卡号不能为空");
            return;
        }

        if (TextUtils.isEmpty(bankName)) {
            ToastUtil.showToast(this, "银行名不能为空");
            return;
        }

        if (!StringUtils.isMobileNum(phone)) {
            ToastUtil.showToast(this, "请输入正确的大陆手机号");
            return;
        }

        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "请求数据中……");
        // The user cannot dismiss the dialog, so it stays up until the success or failure callback
        // dismisses it.
        progressDialog.setCancelable(false);

        try {
            JsonParameter mJsonParameter = new JsonParameter();
            // The body holds the stored token plus the four fields; the bank name the user typed
            // is sent under the key card_type.
            mJsonParameter.putToken(TokenUtil.getToken(this));
            mJsonParameter.put("bank_card_number", no);
            mJsonParameter.put("bank_card_phone", phone);
            mJsonParameter.put("bank_card_name", name);
            mJsonParameter.put("card_type", bankName);

            RetrofitHelper.getIdeaServer().bankCardAdd(mJsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<BaseBean>(this) {

                        @Override
                        public void success(BaseBean bankCardListBean) {
                            progressDialog.dismiss();
                            // Only code 200 closes the screen; any other code keeps the form open
                            // for correction, and the server's msg is shown in both cases.
                            if (bankCardListBean.code == 200) {
                                AddCardActivity.this.finish();
                            }
                            ToastUtil.showToast(AddCardActivity.this, bankCardListBean.msg);
                        }

                        @Override
                        public void failure(int errorCode, Reader reader) {
                            progressDialog.dismiss();
                            // Every failure shows the same generic message; the error code and the
                            // reader are not looked at.
                            ToastUtil.showToast(AddCardActivity.this, "服务器请求失败");
                        }
                    });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

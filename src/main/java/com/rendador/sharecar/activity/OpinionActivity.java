/*
 * Collects a feedback title and body and posts them, joined into one string, to the idea server
 * along with the stored token fields and user id. BaseBackActivity calls setView to get the
 * inflated layout, and setView also wires the send button to onClick. onClick then runs opinion,
 * which shows a progress dialog that both network callbacks dismiss.
 */
package com.rendador.sharecar.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Reader;

public class OpinionActivity extends BaseBackActivity implements View.OnClickListener {

    private EditText etTitleOpinion;
    private EditText etContentOpinion;
    private Button tvSendOpinion;
    private View view;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View setView(LayoutInflater inflater, View flMainBase) {
        // The layout is stored in the view field first because viewInit looks up the inputs inside
        // it; calling viewInit before this line would dereference a null view.
        view = inflater.inflate(R.layout.activity_opinion, null);
        viewInit();
        return view;
    }

    private void viewInit() {
        etTitleOpinion = view.findViewById(R.id.et_title_opinion);
        etContentOpinion = view.findViewById(R.id.et_content_opinion);
        tvSendOpinion = view.findViewById(R.id.tv_send_opinion);
        tvSendOpinion.setOnClickListener(this);
    }

    @Override
    public String setTitle() {
        return "意见反馈";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_opinion:
                opinion();
                break;
        }
    }

    //  意见反馈
    private void opinion() {
        // Submission is blocked only when both trimmed fields are empty; with either one filled it
        // still posts, and the text goes out as title directly followed by content with no
        // separator, so "Late" and "car" become "Latecar".
        String title = etTitleOpinion.getText().toString().trim();
        String content = etContentOpinion.getText().toString().trim();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "提交内容不能为空");
        } else {
            Token token = TokenUtil.getToken(this);
            String id = SpUtils.getString(this, "USER_ID");
            // mProgressDialog is reassigned on each submit and is dismissed in both success and
            // failure, so either outcome of the request closes it.
            mProgressDialog = ProgressDialog.show(this, "", "正在提交……");
            // Results are observed on the main thread because both callbacks dismiss the dialog
            // and show toasts; success also finishes the screen, while failure leaves it open with
            // the typed text kept for another try.
            RetrofitHelper.getIdeaServer()
                    .submint(token.token, token.token_self, token.token_createtime, token.loginToken, title + content, id)
                    .compose(MFNetworkScheduler.INSTANCE.<BaseBean>compose())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MFBaseReponse<BaseBean>(this) {
                        @Override
                        public void failure(int code, Reader responseBody) {
                            mProgressDialog.dismiss();
                            ToastUtil.showToast(OpinionActivity.this, "无法连接服务器，请稍后再试");
                        }

                        @Override
                        public void success(BaseBean baseBean) {
                            mProgressDialog.dismiss();
                            ToastUtil.showToast(OpinionActivity.this, "感谢您的反馈");
                            finish();
                        }
                    });
        }
    }
}

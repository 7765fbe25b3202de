/*
 * Lists the user's messages and lets each be read or deleted, inside the BaseBackActivity frame,
 * which takes its content from setView and its title from setTitle. setView inflates the layout
 * and binds the adapter to mBeanList before getMes loads the first page of messages; each good
 * reply replaces the list contents and refreshes the adapter. Tapping a row opens a dialog whose
 * delete button sends msgEdit and, on success, reloads the list through getMes. Both requests show
 * a progress dialog that cannot be cancelled, and a network failure closes the screen.
 */
package com.rendador.sharecar.activity.passenger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.BaseBackActivity;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.MesageBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

public class MessageActivity extends BaseBackActivity {
    private String title = "消息";
    private View mView;
    private ListView lv;
    /**
     * Shared with the adapter as its data, so getMes edits this list in place instead of replacing
     * it.
     */
    private List<MesageBean.DataBean> mBeanList = new ArrayList<>();
    private MAdapter mAdapter;

    @Override
    public View setView(LayoutInflater inflater, View v) {
        // mView must be assigned before initView, which finds the list view inside it.
        mView = inflater.inflate(R.layout.activity_message, null);
        initView();
        return mView;
    }

    @Override
    public String setTitle() {
        return title;
    }

    private void initView() {
        lv = mView.findViewById(R.id.lv);
        mAdapter = new MAdapter(this, R.layout.item_message, mBeanList);
        lv.setAdapter(mAdapter);
        // Runs as soon as the view is built, so the first load starts from setView.
        getMes();
    }

    private void showDialog(final MesageBean.DataBean message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);       //先得到构造器
        // The message title and keyword fill the dialog. Delete sends is_del with the message id,
        // while OK adds nothing beyond the dialog's own dismissal.
        builder.setTitle(message.msg_title).setMessage(message.msg_keyword).setNegativeButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                changMessage("is_del", message.msg_id);
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { //关闭dialog
            }
        }).show();
    }

    private void changMessage(String type, int msgId) {
        try {
            // Not cancelable, so the screen stays blocked until the reply or failure dismisses it.
            final ProgressDialog dialog = ProgressDialog.show(this, "", "正在请求");
            dialog.setCancelable(false);
            JsonParameter jsonParameter = new JsonParameter();
            Token token = TokenUtil.getToken(this);
            jsonParameter.putToken(token);
            // The action name goes under the key typr, next to the message id.
            jsonParameter.put("typr", type);
            jsonParameter.put("msg_id", msgId);
            RetrofitHelper.getIdeaServer().msgEdit(jsonParameter.getBody()).compose(MFNetworkScheduler.INSTANCE.<BaseBean>compose())
                    .subscribe(new MFBaseReponse<BaseBean>(this) {
                        @Override
                        public void success(BaseBean baseBean) {
                            dialog.dismiss();
                            // Only a 200 reply reloads the list, and the server's message is
                            // toasted either way.
                            if (baseBean.code == 200) {
                                getMes();
                            }
                            ToastUtil.showToast(MessageActivity.this, baseBean.msg);
                        }

                        @Override
                        public void failure(int code, @Nullable Reader errorBody) {
                            dialog.dismiss();
                            ToastUtil.showToast(MessageActivity.this, "数据请求失败");
                            // A network failure toasts and then closes the whole screen, not just
                            // the dialog.
                            finish();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void getMes() {
        try {
            final ProgressDialog dialog = ProgressDialog.show(this, "", "正在请求");
            dialog.setCancelable(false);
            JsonParameter jsonParameter = new JsonParameter();
            Token token = TokenUtil.getToken(this);
            jsonParameter.putToken(token);
            // Only page 1 is ever requested, so later pages are never loaded.
            jsonParameter.put("page", 1);
            RetrofitHelper.getIdeaServer().msgInfo(jsonParameter.getBody()).compose(MFNetworkScheduler.INSTANCE.<MesageBean>compose())
                    .subscribe(new MFBaseReponse<MesageBean>(this) {
                        @Override
                        public void success(MesageBean mesageBean) {
                            dialog.dismiss();
                            if (mesageBean.code == 200) {
                                // Clearing and then adding keeps the same list object the adapter
                                // holds. On a non-200 reply the old rows stay on screen.
                                mBeanList.clear();
                                mBeanList.addAll(mesageBean.data);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(MessageActivity.this, mesageBean.msg);
                            }
                        }

                        @Override
                        public void failure(int code, @Nullable Reader errorBody) {
                            dialog.dismiss();
                            ToastUtil.showToast(MessageActivity.this, "数据请求失败");
                            // As with deleting, a failed load closes the screen instead of leaving
                            // an empty list.
                            finish();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds one message per row from mBeanList, setting the colour by read state and opening the
     * message dialog on tap.
     */
    private class MAdapter extends CommonAdapter<MesageBean.DataBean> {

        public MAdapter(Context context, int layoutId, List<MesageBean.DataBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, final MesageBean.DataBean item, final int position) {
            TextView tv = viewHolder.getView(R.id.tv);
            TextView tvCount = viewHolder.getView(R.id.tv_count);
            // 未读消息以红色显示
            if (item.is_read == 0) {
                tv.setTextColor(getResources().getColor(R.color.colorBlackRed));
                tvCount.setTextColor(getResources().getColor(R.color.colorBlackRed));
            } else {
                tv.setTextColor(getResources().getColor(R.color.colorBlack));
                tvCount.setTextColor(getResources().getColor(R.color.colorBlack));
            }
            tv.setText(item.msg_title);
            tvCount.setText(item.msg_keyword);

            // A new listener is made on each bind and captures this row's item, so a recycled row
            // opens the message it now shows; the title and keyword share it.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(item);
                }
            };
            tv.setOnClickListener(onClickListener);
            tvCount.setOnClickListener(onClickListener);
        }
    }
}

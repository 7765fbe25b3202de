/*
 * Profile screen built inside BaseBackActivity's frame. setView inflates the form, keeps its
 * phone, name, sex and age views in fields, wires the save button and starts getUserInfo.
 * getUserInfo sends the saved token and, on code 200, fills those fields. save sends the token
 * with the edited values and, on code 200, posts the integer 273 on EventBus and closes. Other
 * codes show the server's msg and failed calls show a fixed error text. Subclasses such as
 * DriverAuthenticationActivity reuse the form under their own setTitle.
 */
package com.rendador.sharecar.activity.passenger;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.BaseBackActivity;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.UserInfo;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 个人信息: shows the user's profile, saves name, sex and age, then posts 273 so the Me tab
 * reloads.
 */
public class PassengerInfoActivity extends BaseBackActivity {

    private TextView tvPhone;
    private EditText etName;
    private RadioGroup rgSex;
    private EditText etAge;

    @Override
    public View setView(LayoutInflater inflater, View flMainBase) {
        View view = inflater.inflate(R.layout.activity_passenger_info, null);
        tvPhone = view.findViewById(R.id.tv_phone_info);
        etName = view.findViewById(R.id.et_name_info);
        rgSex = view.findViewById(R.id.rg_sex_info);
        etAge = view.findViewById(R.id.et_age_info);
        Button btnSave = view.findViewById(R.id.btn_save_info);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // This runs after the four view fields are assigned, because its success callback writes
        // into them.
        getUserInfo();
        return view;
    }

    @Override
    public String setTitle() {
        return "个人信息";
    }

    private void getUserInfo() {
        // JsonParameter builds the JSON body. Its JSONException and UnsupportedEncodingException
        // are only printed, so if either is thrown no request is sent and the user sees nothing.
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(TokenUtil.getToken(this));
            RetrofitHelper.getIdeaServer().getUserInfo(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.<UserInfo>compose())
                    .subscribe(new MFBaseReponse<UserInfo>(this) {
                        @Override
                        public void success(UserInfo userInfo) {
                            if (userInfo.code == 200) {
                                tvPhone.setText(userInfo.data.user_phone);
                                etName.setText(userInfo.data.user_name);
                                etAge.setText(userInfo.data.user_age);
                                // Sex is stored as the text 男 or 女. Any other value, including
                                // null, checks the woman button.
                                rgSex.check("男".equals(userInfo.data.user_sex) ? R.id.rb_man_info : R.id.rb_woman_info);
                            } else {
                                ToastUtil.showToast(PassengerInfoActivity.this, userInfo.msg);
                            }
                        }

                        @Override
                        public void failure(int code, Reader errorBody) {
                            ToastUtil.showToast(PassengerInfoActivity.this, "用户信息获取失败");
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The form is read when save is tapped. No field is checked before sending, so empty name or
     * age go out as empty strings after trimming.
     */
    private void save() {
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(TokenUtil.getToken(this));
            jsonParameter.put("user_name", etName.getText().toString().trim());
            // This maps back to the same two strings getUserInfo reads. The man button gives 男,
            // and any other state, even no button checked (-1), gives 女.
            jsonParameter.put("user_sex", rgSex.getCheckedRadioButtonId() == R.id.rb_man_info ? "男" : "女");
            jsonParameter.put("user_age", etAge.getText().toString().trim());
            RetrofitHelper.getIdeaServer().userInfoEdit(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.<BaseBean>compose())
                    .subscribe(new MFBaseReponse<BaseBean>(this) {
                        @Override
                        public void success(BaseBean baseBean) {
                            if (baseBean.code == 200) {
                                ToastUtil.showToast(PassengerInfoActivity.this, "修改成功");
                                // This is posted only on code 200, so a refused edit does not
                                // trigger a reload.
                                EventBus.getDefault().post(273);
                                finish();
                            } else {
                                ToastUtil.showToast(PassengerInfoActivity.this, baseBean.msg);
                            }
                        }

                        @Override
                        public void failure(int code, Reader errorBody) {
                            ToastUtil.showToast(PassengerInfoActivity.this, "服务器异常，请稍后再试");
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}

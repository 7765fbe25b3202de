/*
 * Shows the signed-in user's profile and opens several related screens. onCreateView binds the
 * views through initView and makes one profile request through initData. Later reloads come only
 * from refresh. EventBus calls refresh on the main thread while the fragment is registered, from
 * onCreate to onDestroy. getUserInfo posts the stored token. On code 200 it hands the reply to
 * refreshData, which fills the name, phone, icon and sex views. Other codes and request failures
 * show a toast instead.
 */
package com.rendador.sharecar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.MyJourneyActivity;
import com.rendador.sharecar.activity.MyWalletActivity;
import com.rendador.sharecar.activity.OpinionActivity;
import com.rendador.sharecar.activity.passenger.PassengerInfoActivity;
import com.rendador.sharecar.activity.passenger.SetActivity;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.bean.UserInfo;
import com.rendador.sharecar.network.ApiServer;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class MeFragment extends Fragment implements View.OnClickListener {
    private View view;
    private CircleImageView ivIconMe;
    private TextView tvNameMe;
    private TextView tvPhoneNumberMe;
    private ImageView ivSexMe;
    private ImageView ivEnterMe;
    private TextView tvWalletMe;
    private TextView tvRecordMe;
    private TextView tvOpinionMe;
    private TextView tvSetMe;
    private View llMe;
    /**
     * Holds the last reply passed to refreshData and is replaced on each successful reload.
     */
    private UserInfo mUserInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_me, null);
        initView();
        // The data is fetched here and not in onResume, so later refreshes come only through
        // refresh.
        initData();
        return view;
    }

    private void initData() {
        getUserInfo();
    }

    @Override
    public void onClick(View view) {
        // There is no default case, so clicks from any other id fall through and nothing starts.
        // Each launch goes through the host activity.
        switch (view.getId()) {
            case R.id.tv_set_me:
                getActivity().startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case R.id.tv_opinion_me:
                getActivity().startActivity(new Intent(getActivity(), OpinionActivity.class));
                break;
            case R.id.tv_record_me:
                getActivity().startActivity(new Intent(getActivity(), MyJourneyActivity.class));
                break;
            case R.id.tv_wallet_me:
                getActivity().startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.ll_me:
                getActivity().startActivity(new Intent(getActivity(), PassengerInfoActivity.class));
                break;
        }
    }

    private void initView() {
        ivIconMe = view.findViewById(R.id.iv_icon_me);
        tvNameMe = view.findViewById(R.id.tv_name_me);
        tvPhoneNumberMe = view.findViewById(R.id.tv_phone_number_me);
        ivSexMe = view.findViewById(R.id.iv_sex_me);
        ivEnterMe = view.findViewById(R.id.iv_enter_me);
        tvWalletMe = view.findViewById(R.id.tv_wallet_me);
        tvRecordMe = view.findViewById(R.id.tv_record_me);
        tvOpinionMe = view.findViewById(R.id.tv_opinion_me);
        tvSetMe = view.findViewById(R.id.tv_set_me);
        // llMe is the only non-TextView listener. Its click opens the profile screen.
        llMe = view.findViewById(R.id.ll_me);
        llMe.setOnClickListener(this);
        tvWalletMe.setOnClickListener(this);
        tvOpinionMe.setOnClickListener(this);
        tvRecordMe.setOnClickListener(this);
        tvSetMe.setOnClickListener(this);
    }

    /**
     * 从网络获取用户数据
     */
    private void getUserInfo() {
        ApiServer apiServer = RetrofitHelper.getIdeaServer();
        Token token = TokenUtil.getToken(getContext());
        // With no stored token the method returns before any request, without a toast. This
        // applies to the first load and to every refresh event, and the views keep their layout
        // contents.
        if (token == null) {
            return;
        }
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(token);
            apiServer.getUserInfo(jsonParameter.getBody()).compose(MFNetworkScheduler.INSTANCE.compose())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new MFBaseReponse<UserInfo>(getContext()) {
                @Override
                public void success(UserInfo userInfo) {
                    if (userInfo.code == 200) {
                        if (userInfo != null) {
                            refreshData(userInfo);
                        }
                    } else {
                        ToastUtil.showToast(MeFragment.this.getContext(), userInfo.msg);
                    }

                }

                @Override
                public void failure(int code, @org.jetbrains.annotations.Nullable Reader reader) {
                    // Every failure shows the same fixed message. The code and reader are not
                    // inspected.
                    ToastUtil.showToast(MeFragment.this.getContext(), "用户信息获取失败");
                }
            });
        } catch (JSONException e) {
            // A failure while building the request body only prints the trace. No request is sent
            // and no toast appears.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void refreshData(UserInfo userInfo) {
        mUserInfo = userInfo;
        UserInfo.DataBean data = mUserInfo.data;
        tvNameMe.setText(data.user_name);
        tvPhoneNumberMe.setText(data.user_phone);
        // The head picture URL goes to Glide unchecked, unlike the empty-URL guard in the driver
        // screen.
        Glide.with(getContext()).load(data.user_headpic).into(ivIconMe);
        String user_sex = data.user_sex;
        // Only the exact string 男 selects the man drawable. Any other value, including null,
        // selects the sex drawable.
        if ("男".equals(user_sex)) {
            ivSexMe.setImageDrawable(getResources().getDrawable(R.mipmap.man));
        } else {
            ivSexMe.setImageDrawable(getResources().getDrawable(R.mipmap.sex));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onCreateView ties the subscription to the fragment's
        // whole life. The matching unregister in onDestroy stops the bus from delivering to this
        // fragment after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到刷新用户信息的事件时重新请求
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(Integer message) {
        // Only the value 273 triggers a reload. Any other Integer posted on the bus is ignored.
        if (273 == message.intValue()) {
            getUserInfo();
        }
    }
}

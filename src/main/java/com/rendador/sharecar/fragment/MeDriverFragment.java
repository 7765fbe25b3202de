/*
 * Shows the signed-in driver's profile and opens the driver screens. onCreateView inflates the
 * layout and binds every view once through initView, which also makes this fragment the click
 * listener. onResume then calls initData each time the fragment comes back to the front, so the
 * profile is requested again after any screen it started closes. initData sends the stored token
 * to the user-info endpoint, and a reply with code 200 goes to refreshData, which writes it into
 * the bound views. onClick maps each clickable view's id to an activity started through
 * simpleStartActivity.
 */
package com.rendador.sharecar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.driver.DriverCarActivity;
import com.rendador.sharecar.activity.driver.DriverIntelligentdisplayActivity;
import com.rendador.sharecar.activity.driver.DriverMobileretailActivity;
import com.rendador.sharecar.activity.driver.DriverMoneyCheck;
import com.rendador.sharecar.activity.driver.DriverSetting;
import com.rendador.sharecar.activity.passenger.PassengerInfoActivity;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.bean.UserInfo;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class MeDriverFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view from onCreateView; initView searches it for every child, so it must be assigned
     * before initView runs.
     */
    private View view;
    private CircleImageView ivIconMe;
    private TextView tvNameMe;
    private TextView tvPhoneNumberMe;
    private ImageView ivSexMe;
    private ImageView ivEnterMe;
    private TextView tvAuthenticationDriverMe;
    private TextView tvHaveAuthenticationDriverMe;
    private TextView tvManageDriverMe;
    private TextView tvCarNoDriverMe;
    private TextView tvFundDriverMe;
    private TextView tvLedDriverMe;
    private TextView tvCvsDriverMe;
    private TextView tvSetDriverMe;
    private TextView ivAgeMe;
    private RelativeLayout useinfoName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_me_driver, null);
        // initView must follow the assignment of view, because every lookup goes through that
        // field.
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting on every resume rather than once at creation refreshes the profile whenever
        // the user returns from an activity this fragment started.
        initData();
    }

    @Override
    public void onClick(View view) {
        // Each case matches an id that initView registered. Any other id reaches default and
        // starts nothing.
        switch (view.getId()) {
            case R.id.tv_manage_driver_me:
                simpleStartActivity(DriverCarActivity.class);
                break;
            case R.id.tv_set_driver_me:
                simpleStartActivity(DriverSetting.class);
                break;
            case R.id.tv_fund_driver_me:
                simpleStartActivity(DriverMoneyCheck.class);
                break;
            case R.id.tv_led_driver_me:
                simpleStartActivity(DriverIntelligentdisplayActivity.class);
                break;
            case R.id.tv_cvs_driver_me:
                simpleStartActivity(DriverMobileretailActivity.class);
                break;
            case R.id.useinfo_name:
                simpleStartActivity(PassengerInfoActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up each child of view and registers this fragment as the listener for the clickable
     * ones, so their taps reach onClick.
     */
    private void initView() {
        ivIconMe = view.findViewById(R.id.iv_icon_me);
        tvNameMe = view.findViewById(R.id.tv_name_me);
        tvPhoneNumberMe = view.findViewById(R.id.tv_phone_number_me);
        ivSexMe = view.findViewById(R.id.iv_sex_me);
        ivAgeMe = view.findViewById(R.id.iv_age_me);
        ivEnterMe = view.findViewById(R.id.iv_enter_me);
        tvAuthenticationDriverMe = view.findViewById(R.id.tv_authentication_driver_me);
        tvHaveAuthenticationDriverMe = view.findViewById(R.id.tv_have_authentication_driver_me);
        tvManageDriverMe = view.findViewById(R.id.tv_manage_driver_me);
        tvCarNoDriverMe = view.findViewById(R.id.tv_car_no_driver_me);
        tvFundDriverMe = view.findViewById(R.id.tv_fund_driver_me);
        tvLedDriverMe = view.findViewById(R.id.tv_led_driver_me);
        tvCvsDriverMe = view.findViewById(R.id.tv_cvs_driver_me);
        tvSetDriverMe = view.findViewById(R.id.tv_set_driver_me);
        tvAuthenticationDriverMe.setOnClickListener(this);
        tvManageDriverMe.setOnClickListener(this);
        tvSetDriverMe.setOnClickListener(this);
        tvFundDriverMe.setOnClickListener(this);
        tvLedDriverMe.setOnClickListener(this);
        tvCvsDriverMe.setOnClickListener(this);
        useinfoName = view.findViewById(R.id.useinfo_name);
        useinfoName.setOnClickListener(this);
    }

    /**
     * 获取用户信息的网络请求
     */
    private void initData() {
        // The token is fetched again on each call, so a newly stored token is used on the next
        // resume.
        Token token = TokenUtil.getToken(getActivity());
        try {
            JsonParameter jsonParameter = new JsonParameter();
            jsonParameter.putToken(token);
            // The request body carries only the token. The reply is parsed as UserInfo and
            // delivered to success or failure below.
            RetrofitHelper.getIdeaServer().getUserInfo(jsonParameter.getBody())
                    .compose(MFNetworkScheduler.INSTANCE.compose())
                    .subscribe(new MFBaseReponse<UserInfo>(getActivity()) {
                        @Override
                        public void success(UserInfo userInfo) {
                            // Any code other than 200 shows the server's message as a toast and
                            // leaves the views unchanged. Code 200 fills the views from the response.
                            if (userInfo.code != 200) {
                                ToastUtil.showToast(MeDriverFragment.this.getContext(), userInfo.msg);
                            } else {
                                if (userInfo != null) {
                                    refreshData(userInfo);
                                }
                            }
                        }

                        // A failed request does nothing here, so the views keep whatever they last
                        // showed.
                        @Override
                        public void failure(int code, Reader reader) {

                        }
                    });
        } catch (JSONException e) {
            // Reached when building the request body throws. The trace is printed, no request is
            // sent, and the views stay as they were.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the response's data fields into the bound views. Every field is read from
     * userInfo.data, so that object must be present.
     */
    private void refreshData(UserInfo userInfo) {
        UserInfo.DataBean data = userInfo.data;
        tvNameMe.setText(data.user_name);
        tvPhoneNumberMe.setText(data.user_phone);
        // The server's status string is shown as-is in the authentication text view.
        tvHaveAuthenticationDriverMe.setText(data.status);
        String headUrl = data.user_headpic;
        // A null or empty URL skips the Glide load, so the icon keeps its previous or layout
        // image.
        if (!TextUtils.isEmpty(headUrl)){
            Glide.with(getContext()).load(headUrl).into(ivIconMe);
        }
        tvCarNoDriverMe.setText(userInfo.data.car_number);
        // Only the exact string 男 selects the man drawable. Any other value, including null,
        // selects the sex drawable.
        if ("男".equals(userInfo.data.user_sex)) {
            ivSexMe.setImageDrawable(getResources().getDrawable(R.mipmap.man));
        } else {
            ivSexMe.setImageDrawable(getResources().getDrawable(R.mipmap.sex));
        }
        ivAgeMe.setText(userInfo.data.user_age);
    }

    /**
     * Starts the given activity with a plain intent and no extras, using the host activity as
     * context.
     */
    private void simpleStartActivity(Class clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }
}

/*
 * Receives the WeChat SDK's callback after a login or share request and turns a successful login
 * into an app session. onCreate passes the launching intent to the shared API object, which
 * reports the result to onResp. For a login, getWXLoginResult exchanges the authorization code for
 * an openid, and userAuothRegister sends that openid with the stored terminal token to the app's
 * server. Depending on the server's reply, tokens and flags are saved to preferences, a push alias
 * is set, and MainDriverActivity, MainActivity or the phone-binding screen is opened.
 */
package com.rendador.sharecar.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.Log;
import com.rendador.sharecar.MainActivity;
import com.rendador.sharecar.MainDriverActivity;
import com.rendador.sharecar.MyApp;
import com.rendador.sharecar.activity.BindPhoneNoActivity;
import com.rendador.sharecar.bean.UserLoginRespone;
import com.rendador.sharecar.bean.WChatLoginBean;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.network.RetrofitBuild;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";
	/**
	 * Compared against baseResp.getType() in onResp to tell a login result from a share result.
	 */
	private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
	private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

	private Context mContext;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Passing this activity as the handler is what routes the result carried by the intent to
		// onResp.
		MyApp.mWxApi.handleIntent(getIntent(), this);
	}


	/**
	 * Requests sent from WeChat to the app are ignored.
	 */
	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		Log.i(TAG,"onResp:------>");
		Log.i(TAG,"error_code:---->" + baseResp.errCode);

		//判断是登陆还是分享
		int type = baseResp.getType();
		// Only success, denied authorization and user cancel give feedback; every other error code
		// falls to default and does nothing.
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (type == RETURN_MSG_TYPE_LOGIN) {
					//用户换取access_token的code，仅在ErrCode为0时有效
					String code = ((SendAuth.Resp) baseResp).code;
					Log.i(TAG, "code:------>" + code);
					getWXLoginResult(code);
				} else if (type == RETURN_MSG_TYPE_SHARE) {
					ToastUtil.showToast(mContext, "微信分享成功");
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				// There is no break, so a denied login shows this toast and then also the cancel
				// message below.
				ToastUtil.showToast(this, "拒绝授权微信登录");
				// 继续显示取消提示
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				String message = "";
				if (type == RETURN_MSG_TYPE_LOGIN) {
					message = "取消了微信登录";
				} else if (type == RETURN_MSG_TYPE_SHARE) {
					message = "取消了微信分享";
				}
				// If the type is neither login nor share, message stays empty and an empty toast
				// is shown.
				ToastUtil.showToast(mContext, message);
				break;
			default:
				break;
		}
	}

	// 获取access_token
	private void getWXLoginResult(String code) {
		// The dialog cannot be cancelled, so input is blocked until either callback dismisses it.
		final ProgressDialog dialog = ProgressDialog.show(this, "", "正在登录");
		dialog.setCancelable(false);
		RetrofitBuild.getIdeaServer()
				.accessToken("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", code, "authorization_code")
				.compose(MFNetworkScheduler.INSTANCE.compose())
				.subscribe(new MFBaseReponse<WChatLoginBean>(this) {

					@Override
					public void success(WChatLoginBean response) {
						dialog.dismiss();
						// WeChat reports errors inside the body with errcode set; an empty errcode
						// means the openid in the response can be used.
						if (!TextUtils.isEmpty(response.errcode)){
							ToastUtil.showToast(WXEntryActivity.this,response.errmsg);
						}else{
							userAuothRegister(response);
						}
					}

					@Override
					public void failure(int code,@Nullable Reader body) {
						// On a transport failure the dialog closes but no message is shown and the
						// activity stays open.
						dialog.dismiss();
					}
				});

	}

	private void userAuothRegister(WChatLoginBean bean){
		ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在登录");


		try {
			JsonParameter parameter = new JsonParameter();
			// The terminal token saved earlier is sent as login_token alongside the WeChat openid.
			String loginToken = SpUtils.getString(this, "loginToken");

			parameter.put("token_type", 2);// 第三方授权类型：2 为微信
			parameter.put("wx_token", bean.openid);
			parameter.put("login_token",loginToken);// 终端token


			RetrofitHelper.getIdeaServer()
					.userAuothLogin(parameter.getBody())
					.compose(MFNetworkScheduler.INSTANCE.compose())
					.subscribe(new MFBaseReponse<UserLoginRespone>(this) {
						@Override
						public void failure(int code, Reader body) {
							progressDialog.dismiss();
							ToastUtil.showToast(WXEntryActivity.this, "未知错误");
							finish();
						}

						@Override
						public void success(UserLoginRespone response) {
							progressDialog.dismiss();
							// The server returns 200 when the login succeeds and 230 when this
							// openid has no bound phone number; any other code shows the server's
							// message.
							if (response.getCode() == 200) {
								// User type 2 stores the flag as true and opens
								// MainDriverActivity; any other type also saves user id and type
								// and opens MainActivity.
								if (response.getData().getUser_type() == 2){
									UserLoginRespone.DataBean data = response.getData();
									TokenUtil.setToken(WXEntryActivity.this, data.getToken(),data.getToken_self(),data.getToken_createtime());
									SpUtils.putBoolean(WXEntryActivity.this,"登陆者身份",true);
									// The sequence is the time in seconds cast to int, e.g.
									// 1,700,000,000,000 ms gives 1,700,000,000; the alias is the
									// user's phone.
									JPushInterface.setAlias(WXEntryActivity.this, (int)(System.currentTimeMillis() / 1000), response.getData().getUser_phone());
									startActivity(new Intent(WXEntryActivity.this,
											MainDriverActivity.class));
								}else{
									UserLoginRespone.DataBean data = response.getData();
									TokenUtil.setToken(getApplicationContext(), data.getToken(),data.getToken_self(),data.getToken_createtime(),data.getUser_id(),data.getUser_type());
									//保存id
									SpUtils.putString(getApplicationContext(), "USER_ID",data.getUser_id());
									SpUtils.putBoolean(getApplicationContext(),"登陆者身份",false);
									JPushInterface.setAlias(getApplicationContext(), (int)(System.currentTimeMillis() / 1000), data.getUser_phone());
									startActivity(new Intent(WXEntryActivity.this,
											MainActivity.class));
								}
								SpUtils.putString(getApplicationContext(), "USER_NAME", response.getData().getUser_phone());

								// Finishing keeps Back from returning to this callback activity.
								finish();
							} else if (response.getCode() == 230){
									Intent intent = new Intent(WXEntryActivity.this, BindPhoneNoActivity.class);
									// The binding screen receives the openid and token type 2 so
									// it knows which WeChat identity to bind.
									intent.putExtra("BindPhoneNoActivity",bean.openid);
								    intent.putExtra("TOKEN_TYPE",2);
									startActivity(intent);
									finish();
							} else{
								ToastUtil.showToast(WXEntryActivity.this,response.getMsg());
								finish();
							}
						}



					});
		} catch (JSONException e) {
			// If building the JSON body fails, the error is only logged and no request is sent.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

}

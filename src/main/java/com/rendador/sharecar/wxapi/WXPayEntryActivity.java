/*
 * Receives the WeChat pay result. onCreate hands the launching intent to MyApp.mWxApi with this
 * activity as the handler, which must already be set when this screen starts. onResp turns the
 * response into an EventBus event carrying the error code, and then ends the screen.
 */
package com.rendador.sharecar.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.Log;
import com.rendador.sharecar.MyApp;
import com.rendador.sharecar.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat pay result: posts MessageEvent("WXPayEntryActivity") with what = errCode (0 = paid) and
 * closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * TAG is both the log tag and the event's name, so subscribers recognise the event by this
	 * string.
	 */
	private static final String TAG = "WXPayEntryActivity";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.mWxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		Log.i(TAG, "error_code:---->" + baseResp.errCode);
		MessageEvent messageEvent = new MessageEvent(TAG);
		messageEvent.what = baseResp.errCode;
		// The post happens before finish, so subscribers get the code even though this screen
		// closes right away.
		EventBus.getDefault().post(messageEvent);
		finish();
	}
}

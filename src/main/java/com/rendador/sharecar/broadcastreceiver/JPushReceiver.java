package com.rendador.sharecar.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.rendador.sharecar.bean.JPushReceive;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns a push (custom message) of the form {"data":{...}} into a
 * JPushReceive and posts it on EventBus.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || TextUtils.isEmpty(json)) {
            return;
        }
        EventBus.getDefault().post(new Gson().fromJson(json, JPushReceive.class));
    }
}

package com.rendador.sharecar.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the map SDK's "permission check error" and "network error" broadcasts and reports a
 * failed map start to the listener.
 */
public class SDKReceiver extends BroadcastReceiver {

    private OnMapListen mOnMapListen;

    public void setOnMapListen(OnMapListen onMapListen) {
        mOnMapListen = onMapListen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("permission check error".equals(action) || "network error".equals(action)) {
            mOnMapListen.onMapRegister(false);
        }
    }

    public abstract class OnMapListen {
        protected abstract void onMapRegister(boolean b);
    }
}

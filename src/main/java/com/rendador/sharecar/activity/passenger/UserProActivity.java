/*
 * Shows the bundled user.htm asset in a WebView inside the BaseBackActivity frame, with the title
 * from setTitle.
 */
package com.rendador.sharecar.activity.passenger;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.BaseBackActivity;

/**
 * @类的描述: 用户协议
 */
public class UserProActivity extends BaseBackActivity {

    private View mView;
    private WebView mWebView;

    @Override
    public View setView(LayoutInflater inflater, View centerView) {
        // Inflated with no parent; the page starts loading as soon as the WebView is found, before
        // the view is returned.
        mView = inflater.inflate(R.layout.activity_user_pro, null);
        mWebView = mView.findViewById(R.id.wv);
        mWebView.loadUrl("file:///android_asset/user.htm");
        return mView;
    }

    @Override
    public String setTitle() {
        return "用户协议";
    }
}

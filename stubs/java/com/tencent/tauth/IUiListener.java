// Stand-in for the Tencent QQ SDK in this project's Robolectric host.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}

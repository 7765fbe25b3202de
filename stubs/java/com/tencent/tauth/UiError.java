// Stand-in for the Tencent QQ SDK in this project's Robolectric host.
package com.tencent.tauth;

public class UiError {
}

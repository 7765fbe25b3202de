/*
 * Checks the app's non-screen rules one at a time. These cover form encoding in JsonParameter, the
 * token lifecycle in TokenUtil, the StringUtils formats, how the base response maps errors to
 * codes, coordinate conversion, page removal in FragmentPageAdapter, and device checks. Most tests
 * call static helpers on the application context. The adapter test uses a FragmentActivity set up
 * by Robolectric, and the last test forces SDK_INT and restores it in a finally block.
 */
package com.rendador.sharecar.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltetor.deviceinfo.MFDeviceInfoManager;
import com.google.gson.JsonParseException;
import com.ixneria.networking.DefaultMFRequestParameters;
import com.ixneria.networking.MFBaseReponse;
import com.rendador.sharecar.adapter.FragmentPageAdapter;
import com.rendador.sharecar.bean.LngLat;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.JsonParameter;
import com.rendador.sharecar.utils.CoodinateCovertor;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.StringUtils;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The rules of the parts that need no screen: request encoding, token states, formats, errors. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /**
     * All preference-backed helpers here read and write through this application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void jsonParameterEncodesFormAndTokenFields() throws Exception {
        JsonParameter parameter = new JsonParameter();
        parameter.put("a", "1 2");
        parameter.put("b", "x&y");
        parameter.put("a", "3");
        // Putting "a" a second time replaces "1 2" with "3" while "a" stays first, and '&' in a
        // value is encoded as %26.
        assertEquals("a=3&b=x%26y", parameter.toFormString());
        Token token = new Token();
        token.token = "t";
        token.token_self = "s";
        token.token_createtime = 42L;
        token.loginToken = "d";
        parameter.clear();
        parameter.putToken(token);
        // Token fields map to form names, with loginToken sent as login_token.
        assertEquals("token=t&token_self=s&token_createtime=42&login_token=d", parameter.toFormString());
    }

    @Test
    public void tokenStatesNoneNormalOverdueCleared() {
        assertEquals(TokenUtil.NO_TOKEN, TokenUtil.checkToken(context));
        SpUtils.putString(context, "loginToken", "device");
        // The "loginToken" preference set just before is what later shows up as the token's
        // loginToken.
        TokenUtil.setToken(context, "t", "s", 7L, "9", (byte) 1);
        assertEquals(TokenUtil.NORMAL_TOKEN, TokenUtil.checkToken(context));
        assertEquals("9", TokenUtil.getUserId(context));
        assertEquals("device", TokenUtil.getToken(context).loginToken);
        assertFalse(TokenUtil.isOverdue(context));
        // Marking the token as past its time limit flips isOverdue to true.
        TokenUtil.setExceedTheTimeLimit(context);
        assertTrue(TokenUtil.isOverdue(context));
        TokenUtil.clear(context);
        assertEquals(TokenUtil.NO_TOKEN, TokenUtil.checkToken(context));
        // clear drops the token back to NO_TOKEN and removes the stored "TOKEN" object.
        assertNull(SpUtils.getObject(context, "TOKEN", Token.class));
    }

    @Test
    public void stringUtilsChecksPhonesAndFormats() {
        assertTrue(StringUtils.isMobileNum("13800138000"));
        assertFalse(StringUtils.isMobileNum("12800138000"));
        assertFalse(StringUtils.isMobileNum("1380013800"));
        assertFalse(StringUtils.isMobileNum(""));
        assertEquals("3.14", StringUtils.doubleToString(3.14159));
        // 2.46 rounds to one decimal as "2.5".
        assertEquals("2.5", StringUtils.doubleToStringOne(2.46));
        assertEquals("138****8000", StringUtils.EncodPhone("13800138000"));
    }

    @Test
    public void baseResponseMapsErrorsToCodes() {
        final int[] code = new int[1];
        MFBaseReponse<String> response = new MFBaseReponse<String>(context) {
            @Override
            public void success(String data) {
                code[0] = 200;
            }

            @Override
            public void failure(int failure, Reader reader) {
                code[0] = failure;
            }
        };
        // Timeouts map to 408, JSON parse errors to 1002, connection failures to 1004 and anything
        // else to 1001. A delivered value goes to success.
        response.onError(new SocketTimeoutException("slow"));
        assertEquals(408, code[0]);
        response.onError(new JsonParseException("bad"));
        assertEquals(1002, code[0]);
        response.onError(new ConnectException("down"));
        assertEquals(1004, code[0]);
        response.onError(new IllegalStateException());
        assertEquals(1001, code[0]);
        response.onNext("ok");
        assertEquals(200, code[0]);
    }

    @Test
    public void baiduCoordinatesBecomeGcj02() {
        LngLat gcj = CoodinateCovertor.bd_decrypt(new LngLat(113.3308, 23.1372));
        assertEquals(113.3243, gcj.getLongitude(), 0.0002);
        // A tolerance of 0.0002 degrees allows for the approximate correction terms.
        assertEquals(23.1314, gcj.getLantitude(), 0.0002);
    }

    @Test
    public void pageAdapterKeepsTitlesAndPagesTogether() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        List<Fragment> pages = new ArrayList<>(Arrays.asList(new Page(), new Page(), new Page()));
        FragmentPageAdapter adapter = new FragmentPageAdapter(activity.getSupportFragmentManager(),
                pages, pager, new ArrayList<>(Arrays.asList("a", "b", "c")));
        pager.setAdapter(adapter);
        // The fourth page is added without a title, so getPageTitle(3) is null.
        adapter.addFra(new Page());
        assertNull(adapter.getPageTitle(3));
        pager.setCurrentItem(2, false);
        // Idling the main looper lets the pending fragment transactions run before the pages are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment removed = pages.get(2), last = pages.get(3);
        adapter.removePages(2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(adapter.getPageTitle(2));
        assertTrue(removed.isDetached());
        // After removePages(2, 0), the old third page is detached and index 2 has no title. The
        // former fourth page's view is still in the pager, and it is the visible page.
        assertTrue(pager.indexOfChild(last.getView()) >= 0);
        assertTrue(last.getUserVisibleHint());
    }

    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // A bare View is enough for a page, since the test only checks attachment and
            // visibility.
            return new View(inflater.getContext());
        }
    }

    @Test
    public void noFingerprintSensorAndOldDevicesReadPlainly() {
        Context noSensor = new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                // Only the fingerprint service is hidden. Every other service comes from the
                // wrapped context.
                return Context.FINGERPRINT_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
        assertFalse(MFDeviceInfoManager.INSTANCE.checkFingerprint(noSensor));
        int sdk = Build.VERSION.SDK_INT;
        // SDK 23 is forced for the request-parameter check. The finally block puts the real value
        // back so later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            HttpUrl.Builder url = HttpUrl.parse("http://app.example/").newBuilder();
            new DefaultMFRequestParameters() {
                @Override
                public Map<String, String> getParameters() {
                    return Collections.singletonMap("v", "1");
                }

                @Override
                public void appendToQueryParameter(HttpUrl.Builder builder) {
                    // Forwards to the interface's DefaultImpls, so the shared appending code is
                    // what gets tested.
                    DefaultImpls.appendToQueryParameter(this, builder);
                }
            }.appendToQueryParameter(url);
            // The single parameter ends up as the query parameter v=1.
            assertEquals("1", url.build().queryParameter("v"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}

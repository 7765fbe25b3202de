/*
 * Base for job tests that drive the app through its screens by view id against a backend
 * replacement, which each test gets before it starts and loses after it ends. login goes through
 * the launcher to the sign-in screen, picks the role radio button, fills in phone and password and
 * clicks login. loginPassenger and loginDriver first add the account on the server with role 1 or
 * 2, then wait for the main screen of that role. click gives the app a short run after each click
 * so its reaction happens before the next step, while type only sets text.
 */
package com.rendador.sharecar.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.rendador.sharecar.MainActivity;
import com.rendador.sharecar.MainDriverActivity;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.RegisterActivity;
import com.rendador.sharecar.activity.SprenActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A job test: the app against the backend replacement on loopback, with the device in Guangzhou. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public abstract class AppTest {
    // One password for every account the helpers add on the server and type into the login form,
    // so the two always match.
    protected static final String PASSWORD = "123456";
    protected BackendServer server;

    // The server, the device position and the binds are all set up before any test launches the
    // app, so its first requests already reach this test's server.
    @Before
    public void startBackend() throws Exception {
        server = LocalBackend.start();
        AppRun.setPosition(23.1372, 113.3308);
        AppRun.serveBinds();
    }

    // The app's activities are closed first, while the server can still answer, and only then is
    // this test's server stopped.
    @After
    public void stopAll() {
        AppRun.closeAll();
        server.stop();
    }

    /** Starts the app from its launcher, as a user does, and gives the screen it settles on. */
    protected static Activity launch() {
        return AppRun.follow(AppRun.start(SprenActivity.class, null));
    }

    // Gives back the login screen itself, not the screen after it; callers use AppRun.expect to
    // get what login leads to. driver true picks rb2, false picks rb1.
    protected static RegisterActivity login(String phone, String password, boolean driver) {
        RegisterActivity login = (RegisterActivity) launch();
        click(login, driver ? R.id.rb2_register : R.id.rb1_register);
        type(login, R.id.et_user_name_register, phone);
        type(login, R.id.et_pass_world_register, password);
        click(login, R.id.tv_login_register);
        return login;
    }

    protected MainActivity loginPassenger(String phone) {
        server.addUser(phone, PASSWORD, 1);
        login(phone, PASSWORD, false);
        return AppRun.expect(MainActivity.class);
    }

    /** A driver on shift since now, as after paying the service fee. */
    protected MainDriverActivity loginDriver(String phone) {
        // Role 2 marks a driver on the server, as 1 marks a passenger in loginPassenger; the shift
        // fields are set before login so the first load already sees them.
        BackendServer.User driver = server.addUser(phone, PASSWORD, 2);
        driver.workState = "1";
        driver.workStart = System.currentTimeMillis();
        login(phone, PASSWORD, true);
        return AppRun.expect(MainDriverActivity.class);
    }

    // The assertion message names the missing id's resource, so a wrong id fails clearly; the cast
    // to T is unchecked, so a wrong view type only fails at the caller.
    protected static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceName(id), view);
        return view;
    }

    protected static void click(Activity activity, int id) {
        view(activity, id).performClick();
        AppRun.run(50);
    }

    // Sets the text directly without key events and without running the app, so nothing the app
    // posts in reaction runs until a later click or wait.
    protected static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    // Gives the latest toast of the test, which stays the same until another toast shows, so a
    // step that shows no toast leaves the earlier one here.
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the app until the condition holds; fails after ten seconds. */
    protected static void until(String what, BooleanSupplier condition) {
        assertTrue(what, AppRun.until(condition));
    }
}

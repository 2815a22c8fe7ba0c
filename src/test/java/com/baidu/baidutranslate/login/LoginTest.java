/*
 * Opens LoginActivity the way the Me tab does, through ARouter for a result with request code
 * 1020, and checks what the page hands back. setUp starts the StandInServer through Support, signs
 * out and clears the stored display name, so each test starts signed out; tearDown signs out again
 * and stops the server. Without a finished sign-in the page shows a failure toast and ends with
 * RESULT_CANCELED. After Support.signIn and onLoginFinished it fetches user info, stores the name
 * and returns RESULT_OK with the request code. Opening the page through LoginFragment.launch must
 * also end cancelled.
 */
package com.baidu.baidutranslate.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The login page as the Me tab opens it (route /login_regist/login, request 1020). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
        SapiAccountManager.getInstance().logout();
        TranslatePrefs.getInstance(app).setShowUsername("");
    }

    @After
    public void tearDown() {
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    /**
     * Starts a bare host activity, navigates the route for a result, takes the intent ARouter
     * started and builds LoginActivity from it, so the page gets the same extras and request code
     * it would get in the app.
     */
    private ActivityController<LoginActivity> openFromMeTab() {
        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ARouter.getInstance().build("/login_regist/login").navigation(me, 1020);
        ShadowActivity.IntentForResult started = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(1020, started.requestCode);
        return Robolectric.buildActivity(LoginActivity.class, started.intent).setup();
    }

    @Test
    public void withoutASignInServerTheLoginFailsAndReturnsCancelled() throws Exception {
        LoginActivity login = openFromMeTab().get();
        // The page finishes by itself once its sign-in attempt fails; settleUntil runs pending
        // work until then.
        Support.settleUntil(login::isFinishing);

        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertTrue(!SapiAccountManager.getInstance().isLogin());
    }

    @Test
    public void aFinishedLoginTakesTheNameAndReturnsOk() throws Exception {
        LoginActivity login = openFromMeTab().get();
        // The page is first allowed to fail, then an account is signed in through Support and the
        // finish callback is called directly.
        Support.settleUntil(login::isFinishing);
        Support.signIn("1001", "lily_baidu");

        login.onLoginFinished();
        Support.settleUntil(() -> shadowOf(login).getResultCode() == Activity.RESULT_OK);

        // A non-null last request shows the user-info lookup reached the server.
        assertTrue(server.lastRequest("transapp/user/userinfo", "search") != null);
        assertEquals("lily_baidu", TranslatePrefs.getInstance(app).getShowUsername());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        // The request code comes back as an extra; 0 is only the default for an absent extra.
        assertEquals(1020, result.getIntExtra("request_code", 0));
    }

    @Test
    public void theLoginPageThatPagesOpenForAPurchaseAlsoReturnsCancelled() throws Exception {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginFragment.launch(caller);
        // LoginFragment.launch starts a page for a result with the same request code 1020.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1020, started.requestCode);
        // The page is built from the started intent and must host a LoginFragment.
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class, started.intent).setup().get();
        assertTrue(page.getCurrentPage() instanceof LoginFragment);
        Support.settleUntil(page::isFinishing);

        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}

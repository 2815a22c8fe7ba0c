/*
 * Exercises account routes through the app's ARouter-provided IModuleRouterService and through the
 * Me tab. A signed-in user's portrait opens the account page inside IOCFragmentActivity. Route
 * /function/logout shows a confirmation dialog and signs out and finishes the host only after the
 * positive button. Unknown routes, an empty route, and logout with a non-activity context start
 * nothing and show no dialog. Each test runs against a server started in setUp.
 */
package com.baidu.baidutranslate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.provider.IModuleRouterService;
import com.baidu.baidutranslate.fragment.PassportFragment;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ModuleRouterAccountRoutesTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = Support.startServer(app);
    }

    @After
    public void stopServer() {
        // Logs out even when the test never signed in, so the account manager singleton is signed
        // out at the start of each test.
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    @Test
    public void theSignedInUsersPortraitOnTheMeTabOpensTheirAccountPage() throws Exception {
        Support.signIn("1001", "lily_baidu");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        Support.openMeTab(host).getView().findViewById(R.id.mine_portrait).performClick();

        // IOCFragmentActivity hosts the fragment named by the fragment_name extra, so the account
        // page is identified by that extra and not by an activity class.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(IOCFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PassportFragment.class.getName(), page.getStringExtra("fragment_name"));
    }

    @Test
    public void logoutAsksFirstThenSignsOutAndClosesThePage() {
        Support.signIn("1001", "lily_baidu");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        router().routeModule(host, "/function/logout", null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.logout_fav_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Showing the dialog alone must not sign the user out.
        assertTrue(SapiAccountManager.getInstance().isLogin());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click queued before the account state and the
        // host are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SapiAccountManager.getInstance().isLogin());
        assertTrue(host.isFinishing());
    }

    @Test
    public void unknownEmptyAndNonActivityLogoutRoutesDoNothing() {
        // The application context is not an activity, and with it the logout route shows nothing
        // and starts nothing.
        router().routeModule(app, "/function/unknown", null);
        router().routeModule(app, "", null);
        router().routeModule(app, "/function/logout", null);
        assertNull(shadowOf(app).getNextStartedActivity());
        // getLatestAlertDialog reads a record kept by the shadow, so null here also shows no
        // dialog was opened earlier in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static IModuleRouterService router() {
        // ARouter looks the service up by its interface; each call returns whatever instance
        // ARouter provides for it.
        return ARouter.getInstance().navigation(IModuleRouterService.class);
    }
}

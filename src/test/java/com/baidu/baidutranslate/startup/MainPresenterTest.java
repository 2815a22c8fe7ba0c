/*
 * Checks two start-up jobs of MainActivity: fetching the splash item and offering an app update.
 * Each test stages an update offer through AutoUpdateSdk.setPending, starts MainActivity, and
 * settles background work. It then looks for a showing UpdateDialog. setUp clears the ignored
 * version and the stored splash JSON, and tearDown clears the pending offer. Without that, one
 * test's choices would not be reset before the next.
 */
package com.baidu.baidutranslate.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.data.model.SplashItem;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.SplashItemLoader;
import com.baidu.baidutranslate.widget.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The start-up work MainActivity hands to its presenter: the splash prefetch and the update check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainPresenterTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(RuntimeEnvironment.getApplication());
        // Clearing both preferences keeps an earlier ignore from hiding the dialog and keeps an
        // old splash entry from ending the splash wait early.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setSmartUpdateIgnore("");
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setSplashAddJson("");
    }

    @After
    public void tearDown() {
        // Dropping the pending offer means a test that stages none finds no leftover offer from
        // this one.
        com.baidu.autoupdatesdk.AutoUpdateSdk.setPending(null, null, null);
        server.stop();
    }

    /**
     * Stages an offer for version name 9.9.9, code 999, with fixed update text. In these tests
     * prompt "1" brings up the dialog and "0" keeps it hidden.
     */
    private static void offerUpdate(String prompt) {
        com.baidu.b.b.UpdateBundle bundle = new com.baidu.b.b.UpdateBundle();
        bundle.versionName = "9.9.9";
        bundle.versionCode = "999";
        bundle.updateContent = "Faster text translation";
        com.baidu.b.b.UpdateConfig config = new com.baidu.b.b.UpdateConfig();
        config.prompt = prompt;
        com.baidu.autoupdatesdk.AutoUpdateSdk.setPending(bundle, config, new AppUpdateInfo(999));
    }

    /**
     * Builds MainActivity, runs the main looper's queued work, and settles background tasks so
     * start-up requests have finished before the test looks.
     */
    private static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Support.settle();
        return main;
    }

    /**
     * getShownDialogs also lists dialogs that were later dismissed, so only an UpdateDialog still
     * showing counts. The method returns null when there is none.
     */
    private static UpdateDialog shownUpdateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog && dialog.isShowing()) {
                return (UpdateDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void startupFetchesTheSplashItemAndOffersTheNewVersion() throws Exception {
        // The picshow request is answered with one item whose url points back at the test server
        // and whose token is "spring".
        server.handle("transapp/agent.php", "picshow", r -> StandInServer.Answer.json(
                "{\"error\":0,\"data\":[{\"url\":\"" + server.baseUrl() + "s.png\",\"token\":\"spring\",\"type\":1}]}"));
        offerUpdate("1");
        startMain();
        // Polls until SplashItemLoader can read back a stored item, which shows the prefetch has
        // finished.
        Support.settleUntil(() -> SplashItemLoader.load(RuntimeEnvironment.getApplication()) != null);

        SplashItem item = SplashItemLoader.load(RuntimeEnvironment.getApplication());
        assertEquals("spring", item.getToken());
        UpdateDialog dialog = shownUpdateDialog();
        assertTrue("no update dialog", dialog != null);
        // The title is built from the offer's version name and the body from its update content.
        assertEquals("New version 9.9.9", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals("Faster text translation", ((TextView) dialog.findViewById(R.id.tv_update_info)).getText().toString());
    }

    @Test
    public void anIgnoredVersionIsNotOfferedAgain() throws Exception {
        offerUpdate("1");
        startMain();
        UpdateDialog dialog = shownUpdateDialog();
        TextView ignore = dialog.findViewById(R.id.tv_update_ignore);
        assertEquals("Ignore this version", ignore.getText().toString());
        // Choosing ignore closes the dialog. A second start-up with the same pending offer then
        // shows no UpdateDialog, because the earlier, now-dismissed dialog no longer counts.
        ignore.performClick();
        assertFalse(dialog.isShowing());

        startMain();
        assertTrue(shownUpdateDialog() == null);
    }

    @Test
    public void noDialogWhenTheUpdateConfigSaysQuiet() throws Exception {
        // The same offer with prompt "0" shows no dialog on start-up.
        offerUpdate("0");
        startMain();
        assertTrue(shownUpdateDialog() == null);
    }
}

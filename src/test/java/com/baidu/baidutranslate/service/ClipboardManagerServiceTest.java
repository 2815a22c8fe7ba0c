/*
 * Drives ClipboardManagerService end to end. startWatching starts the service the way the app does
 * and runs it, copy puts plain text on the system clipboard, and awaitNotification polls until a
 * notification with a given id is posted. While the server runs, copied text is translated into a
 * notification that opens MainActivity and into a FloatWindowService start. An intent: link, or
 * the last text again with spaces around it, sends no new request. With the server stopped, the
 * notification reports no translation. A last test checks that the splash screen does not start
 * the watcher.
 */
package com.baidu.baidutranslate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.activity.SplashActivity;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ClipboardManagerServiceTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = Support.startServer(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void copiedTextIsTranslatedIntoANotificationAndTheFloatingWindow() throws Exception {
        // The watcher runs before the copy so that it sees the clip change; copying first is
        // checked in the next test.
        startWatching();

        copy("good night");
        // awaitNotification looks the notification up by id, so this id must be the one the
        // service posts a successful translation under.
        Notification shown = awaitNotification(7250);

        assertEquals("good night", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("晚安", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent reads the intent wrapped in the PendingIntent, so its target and its
        // query and to extras are checked without firing it.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("good night", open.getStringExtra("query"));
        assertEquals("zh", open.getStringExtra("to"));

        // The float window gets type 1 and the TransResult under key trans, the same extras
        // FloatWindowServiceTest builds by hand.
        Intent window = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), window.getComponent().getClassName());
        assertEquals(1, window.getIntExtra(FloatWindowService.EXTRA_TYPE, -1));
        assertEquals("晚安", window.<TransResult>getParcelableExtra("trans").getFanyi());
    }

    @Test
    public void startingTheWatcherKeepsWhatTheUserCopied() {
        // Copying before the start shows that starting the watcher leaves the clipboard content as
        // it was.
        copy("good night");
        startWatching();
        assertEquals("good night", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void intentLinksAndTheTextTranslatedLastAreNotTranslatedAgain() throws Exception {
        startWatching();
        // settle gives any request time to be sent before the check that no translation request
        // went out for the intent: link.
        copy("intent:#Intent;action=android.intent.action.VIEW;end");
        Support.settle();
        assertNull(server.lastRequest("transapp/agent.php", "fanyi"));

        copy("hello");
        awaitNotification(7250);
        assertEquals("hello", server.lastRequest("transapp/agent.php", "fanyi").param("query"));
        // Counting every request, not only translation ones, shows the padded repeat caused no
        // request of any kind.
        int requests = server.requests().size();
        copy("  hello ");
        Support.settle();
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void withoutTheServerAndAnOfflinePackTheNotificationSaysNoTranslation() throws Exception {
        // With the server stopped before watching, the translation request fails.
        server.stop();
        startWatching();

        copy("quarterly roadmap");
        // On failure the notification id is the query's hashCode, not the fixed id used on
        // success, so the wait must use it.
        Notification shown = awaitNotification("quarterly roadmap".hashCode());

        assertEquals("quarterly roadmap", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("No translation. Check the network and try again",
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // startWatching already took the watcher's own start, so null here means no
        // FloatWindowService start followed the failure.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void fromAndroid10OnTheLauncherNoLongerStartsTheWatcher() {
        AppPreferences prefs = AppPreferences.getInstance(app);
        // Pick-word on, privacy launch marked and first start done send the splash screen straight
        // to MainActivity, the path on which the watcher could otherwise be started.
        prefs.setPickWord(true);
        prefs.markPrivacyLaunch();
        TranslatePrefs.getInstance(app).setFirstStartDone();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Drains every service start recorded so far; none of them may be the clipboard watcher.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                started = shadowOf(app).getNextStartedService()) {
            assertNotEquals(ClipboardManagerService.class.getName(), started.getComponent().getClassName());
        }
    }

    /** As SplashActivity does when pick-word is on, then as Android runs the started service. */
    private void startWatching() {
        // Under Robolectric the start is only recorded. Building the service from that intent and
        // calling startCommand runs onCreate and then onStartCommand, as Android would.
        ClipboardManagerService.startClipboardService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ClipboardManagerService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ClipboardManagerService.class, started).create().startCommand(0, 1);
    }

    private void copy(String text) {
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("copied", text));
    }

    private Notification awaitNotification(int id) throws InterruptedException {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Up to 100 settle rounds. If the notification never appears this returns null, so the
        // test fails on a null value instead of hanging.
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(id) == null; i++) {
            Support.settle();
        }
        return shadowOf(manager).getNotification(id);
    }
}

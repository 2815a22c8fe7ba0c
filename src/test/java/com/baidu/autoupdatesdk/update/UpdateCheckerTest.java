/*
 * Robolectric tests of the update SDK's check and update flow against a local HTTP server that
 * serves a 20,000-byte helper package. Each test seeds the SDK with a pending bundle, config and
 * AppUpdateInfo through setPending and sets the emulated network type. It then runs check or
 * startUpdate and drains the main looper so that posted callbacks run. The tests that wait on the
 * download poll in 20 ms steps, draining the looper each time. tearDown stops the server and
 * clears the pending state so that one test's update does not carry into the next.
 */
package com.baidu.autoupdatesdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AutoUpdateSdk;
import com.baidu.autoupdatesdk.download.FileDownloader;
import com.baidu.autoupdatesdk.helper.UpdateFileCache;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The update SDK: a check reports a newer version than the installed one (version code 1); updating off Wi-Fi asks
 * first, then downloads the app-store helper and offers to install it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckerTest {

    /**
     * Only the length matters: the download test compares it with the size of the saved file.
     */
    private static final byte[] HELPER = new byte[20000];

    private Application app;
    private HttpServer server;
    private String helperUrl;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; helperUrl is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/appsearch.apk", exchange -> {
            // Sending the exact length gives a fixed-length response, so the client is told the
            // size up front.
            exchange.sendResponseHeaders(200, HELPER.length);
            OutputStream body = exchange.getResponseBody();
            body.write(HELPER);
            body.close();
        });
        server.start();
        helperUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/appsearch.apk";
    }

    @After
    public void tearDown() {
        server.stop(0);
        // setPending is static, so the pending update outlives a test unless it is cleared here.
        AutoUpdateSdk.setPending(null, null, null);
    }

    /**
     * Returns the info handed to the check callback, or null if the callback never ran, which the
     * tests read as no update offered.
     */
    private AppUpdateInfo check() {
        AtomicReference<AppUpdateInfo> found = new AtomicReference<>();
        AutoUpdateSdk.check(app, (bundle, config, info) -> found.set(info));
        shadowOf(Looper.getMainLooper()).idle();
        return found.get();
    }

    /**
     * The version code is a string in the bundle; the name is fixed at 2.0, which the first test
     * checks.
     */
    private static com.baidu.b.b.UpdateBundle bundle(String code) {
        com.baidu.b.b.UpdateBundle bundle = new com.baidu.b.b.UpdateBundle();
        bundle.versionCode = code;
        bundle.versionName = "2.0";
        return bundle;
    }

    /**
     * Makes the shadow ConnectivityManager report a connected network of the given type;
     * TYPE_MOBILE is what triggers the off-Wi-Fi question.
     */
    private void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aNewerVersionIsOfferedAndUpdatingOffWifiAsksThenDownloadsTheHelper() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        AppUpdateInfo newer = new AppUpdateInfo(2, helperUrl);
        // Version 2 is above the installed 1, so the check must offer this bundle.
        AutoUpdateSdk.setPending(bundle("2"), new com.baidu.b.b.UpdateConfig(), newer);
        AtomicReference<com.baidu.b.b.UpdateBundle> offered = new AtomicReference<>();
        AutoUpdateSdk.check(app, (bundle, config, info) -> offered.set(bundle));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2.0", offered.get().versionName);

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AutoUpdateSdk.startUpdate(screen, newer);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) ask.findViewById(android.R.id.message)).getText().toString().contains("Download it now?"));
        // Confirming the question is what starts the download from helperUrl.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        File helper = new File(app.getCacheDir(), "appsearch.apk");
        Intent install = null;
        // Up to 200 rounds of 20 ms, about four seconds, before giving up on the install intent.
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent must point at the file in the cache dir, and that file must hold all
        // 20,000 bytes.
        assertEquals(helper.getAbsolutePath(), install.getData().getPath());
        assertEquals(HELPER.length, helper.length());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("Install it"));
    }

    /**
     * Counts the registered receivers whose filter includes ACTION_PACKAGE_ADDED; the watcher test
     * expects 1 while it waits and 0 after the broadcast.
     */
    private int packageAddedReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            count += receiver.getIntentFilter().hasAction(Intent.ACTION_PACKAGE_ADDED) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theHelperBeingInstalledReachesTheInstallWatcher() throws Exception {
        // On Wi-Fi no dialog is clicked, so the download and the watcher registration must start
        // without asking.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        AutoUpdateSdk.startUpdate(Robolectric.buildActivity(Activity.class).setup().get(), new AppUpdateInfo(2, helperUrl));
        for (int i = 0; i < 200 && packageAddedReceivers() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, packageAddedReceivers());
        // The broadcast for the helper's package should make the watcher unregister, which drops
        // the count to zero.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.baidu.appsearch")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, packageAddedReceivers());
    }

    @Test
    public void anEmptyHelperDownloadStillFinishes() {
        AtomicReference<Boolean> finished = new AtomicReference<>(false);
        // The downloader is driven by hand through start, response and complete; onFinish is
        // overridden only to record that it ran.
        FileDownloader downloader = new FileDownloader(null) {
            @Override
            public void onFinish() {
                finished.set(true);
            }
        };
        downloader.setFilePath(new File(app.getCacheDir(), "empty.apk").getAbsolutePath());
        downloader.handleStart();
        // A zero content length is the edge case here: completion must still reach onFinish.
        downloader.handleResponse(0, "application/vnd.android.package-archive");
        downloader.handleComplete();
        assertTrue(finished.get());
    }

    @Test
    public void onlyAHigherVersionCodeCountsAsAnUpdate() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The installed code is 1, so an equal code (1) and a lower one (0) give no update, and
        // only 3 is offered.
        AutoUpdateSdk.setPending(bundle("1"), null, new AppUpdateInfo(1));
        assertNull(check());
        AutoUpdateSdk.setPending(bundle("0"), null, new AppUpdateInfo(0));
        assertNull(check());
        AutoUpdateSdk.setPending(bundle("3"), null, new AppUpdateInfo(3));
        assertEquals(3, check().getVersionCode());
    }

    @Test
    public void noUpdateIsOfferedOfflineOrWhenItsPackageIsAlreadyCached() throws IOException {
        AutoUpdateSdk.setPending(bundle("2"), null, new AppUpdateInfo(2));
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the check offers nothing, even though version 2 is pending.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertNull(check());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // A cached file for version 1 does not block version 2, but once a file for version 2
        // exists the check offers nothing.
        assertTrue(UpdateFileCache.fileOf(app, 1).createNewFile());
        assertEquals(2, check().getVersionCode());
        assertTrue(UpdateFileCache.fileOf(app, 2).createNewFile());
        assertNull(check());
    }
}

/*
 * Runs the native crash flow end to end against an HTTP server started in-process. Debug host
 * preferences point uploads at that server, and a shadowed Wi-Fi connection satisfies the network
 * condition. The first sendCrash2Server call sets up the crash folder, and forceCrash writes one
 * report there. A second sendCrash2Server call finds that report and uploads it off the test
 * thread, which is why both tests poll with a deadline. The first test checks that the report
 * leaves the folder and reaches the server inside a zip. The second checks the form fields sent
 * with it.
 */
package com.baidu.nativecrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.baidu.baidutranslate.common.util.TranslatePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipInputStream;

import server.StandInServer;

/** A native crash report left by the last run is zipped and sent on Wi-Fi to the app's server, then removed. */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest {

    @Test
    public void aCrashReportIsUploadedToTheAppsServerOnWifiAndThenRemoved() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Writes the debug host flag and host straight into the "translate" preferences file,
            // so the upload goes to this server's base URL.
            app.getSharedPreferences("translate", 0).edit().putBoolean("persist_debug_http_domain", true)
                    .putString("persist_debug_http_domain_host", server.baseUrl()).commit();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Marks the active network as a connected Wi-Fi one, because reports are only sent on
            // Wi-Fi.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The first call only prepares the crash folder; it has no report to send yet.
            QACrashHelper.sendCrash2Server(app, "translate");
            QACrashHelper.forceCrash();
            File folder = new File(Environment.getExternalStorageDirectory(), "translate/NativeCrash");
            // Keeps the report's file name so it can be matched against the zip entry after
            // upload.
            String report = folder.listFiles()[0].getName();

            QACrashHelper.sendCrash2Server(app, "translate");
            // Polls every 50 ms for up to 10 seconds until the folder is empty. A timeout falls
            // through to the assertion below, which then fails.
            long end = System.currentTimeMillis() + 10000;
            while (folder.listFiles().length > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }

            assertEquals(0, folder.listFiles().length);
            assertNotNull(server.lastRequest("crash/upload_crash.php", null));
            // Fetches the zip back from the server as "crash/files/1.zip" to inspect what was
            // uploaded.
            try (InputStream kept = new URL(server.baseUrl() + "crash/files/1.zip").openStream();
                 ZipInputStream zip = new ZipInputStream(kept)) {
                // Wrapping the entry name in a File and taking getName() drops any directory part,
                // so only the report's file name is compared.
                assertEquals(report, new File(zip.getNextEntry().getName()).getName());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void theReportsFormFieldsReachTheServerWithTheZip() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Sets the same debug host through TranslatePrefs setters rather than raw preference
            // keys.
            TranslatePrefs.getInstance(app).setDebugHttpDomain(true);
            TranslatePrefs.getInstance(app).setDebugHttpHost(server.baseUrl());
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            QACrashHelper.sendCrash2Server(app, "translate");
            QACrashHelper.forceCrash();

            QACrashHelper.sendCrash2Server(app, "translate");
            long end = System.currentTimeMillis() + 10000;
            // Waits for the upload request itself, since this test checks what was sent rather
            // than the folder.
            while (server.lastRequest("crash/upload_crash.php", null) == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }

            StandInServer.Request upload = server.lastRequest("crash/upload_crash.php", null);
            // The report travels as a multipart file part named zipFile, next to the plain form
            // fields below.
            assertNotNull(upload.files.get("zipFile"));
            assertEquals(Build.VERSION.RELEASE, upload.param("sys_version"));
            assertEquals(QACrashHelper.getAppVersionName(app), upload.param("app_version"));
            assertEquals(Build.MODEL, upload.param("model"));
            assertEquals("native_crash", upload.param("tag"));
            assertEquals("translate", upload.param("app"));
        } finally {
            server.stop();
        }
    }
}

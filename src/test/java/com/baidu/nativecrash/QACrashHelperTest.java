/*
 * Shows that native crash capture needs sendCrash2Server first. That call creates an empty
 * "translate/NativeCrash" folder under external storage. A forced crash afterwards calls the
 * registered listener once and writes one report into that folder. Both effects are asserted right
 * after forceCrash returns, so they happen on the calling thread.
 */
package com.baidu.nativecrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Native crash capture starts by naming the crash folder; a crash then leaves a report there and calls the app's
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QACrashHelperTest {

    @Test
    public void aCrashAfterInitLeavesAReportAndCallsTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger crashes = new AtomicInteger();
        // The listener is registered before init and only counts calls, which lets the test check
        // for exactly one.
        QACrashHelper.setOnCrashedCallBackListener(crashes::incrementAndGet);
        QACrashHelper.sendCrash2Server(app, "translate");
        File folder = new File(Environment.getExternalStorageDirectory(), "translate/NativeCrash");
        // Init alone creates the folder but writes nothing into it.
        assertTrue(folder.isDirectory());
        assertEquals(0, folder.listFiles().length);

        QACrashHelper.forceCrash();

        assertEquals(1, crashes.get());
        // One crash leaves exactly one report file.
        assertEquals(1, folder.listFiles().length);
    }
}

/*
 * Calls LicenseAuth.authorize with a new effects controller, then scans every message logged under
 * tag "a" for the line built from AUTH_REFUSED.
 */
package com.baidu.baidutranslate.arface.license;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.ar.DuMixController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The bundled AR licence goes to the engine's check, which refuses it; the refusal is logged. */
@RunWith(RobolectricTestRunner.class)
public class LicenseAuthTest {

    @Test
    public void refusedLicenceIsLogged() {
        Context context = ApplicationProvider.getApplicationContext();
        LicenseAuth.authorize(context, new DuMixController(context));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("a")) {
            // Using |= keeps the flag once any entry matches.
            logged |= item.msg.equals("auth fail code: " + DuMixController.AUTH_REFUSED);
        }
        assertTrue(logged);
    }
}

/*
 * Starts FloatWindowService with the extras a translated clip carries and inspects the windows
 * that Robolectric's WindowManager shadow records. With overlay permission granted, one window
 * shows the query and result in its translation layout and hides the dictionary layout. Its close
 * button stops the service, and destroy removes the window. Without the permission nothing is
 * added. The static FloatWindowService.running flag is checked after start and after destroy, and
 * the permission is revoked after every test.
 */
package com.baidu.baidutranslate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.TransResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @After
    public void revokeOverlay() {
        // The overlay grant is held statically by ShadowSettings, so it is reset to keep it from
        // reaching the next test.
        ShadowSettings.setCanDrawOverlays(false);
    }

    @Test
    public void theTranslationOfCopiedTextFloatsOverOtherAppsUntilClosed() {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<FloatWindowService> controller = start(translation("good night", "晚安"));
        // running is static, so each test destroys its controller before ending, which brings the
        // flag back to false.
        assertTrue(FloatWindowService.running);

        List<View> windows = windows();
        assertEquals(1, windows.size());
        View window = windows.get(0);
        // A type 1 plain translation leaves the dictionary layout hidden and fills the translation
        // layout.
        assertEquals(View.GONE, window.findViewById(R.id.float_window_dict_layout).getVisibility());
        View trans = window.findViewById(R.id.float_window_trans_layout);
        assertEquals("good night", ((TextView) trans.findViewById(R.id.float_window_query_text)).getText().toString());
        assertEquals("晚安", ((TextView) trans.findViewById(R.id.float_window_result_text)).getText().toString());

        // The click makes the service stop itself. Robolectric does not destroy it on its own, so
        // destroy is called to run the teardown that removes the window.
        window.findViewById(R.id.float_window_close_btn).performClick();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertTrue(windows().isEmpty());
        assertFalse(FloatWindowService.running);
    }

    @Test
    public void withoutTheOverlayPermissionNothingIsShown() {
        // The permission is still off here, so the service starts but adds no window.
        ServiceController<FloatWindowService> controller = start(translation("hello", "你好"));
        assertTrue(windows().isEmpty());
        controller.destroy();
        assertFalse(FloatWindowService.running);
    }

    /** The extras ClipboardManagerService gives a translated text. */
    private Intent translation(String query, String fanyi) {
        // The window test reads only the query and the result; from and to fill the rest of a
        // normal result.
        TransResult result = new TransResult();
        result.setQuery(query);
        result.setFanyi(fanyi);
        result.setFrom("en");
        result.setTo("zh");
        Bundle bundle = new Bundle();
        bundle.putParcelable("trans", result);
        bundle.putInt(FloatWindowService.EXTRA_TYPE, 1);
        return new Intent(app, FloatWindowService.class).putExtras(bundle);
    }

    private static ServiceController<FloatWindowService> start(Intent intent) {
        // create followed by startCommand (flags 0, startId 1) is the path Android takes for
        // startService, so the extras reach onStartCommand.
        return Robolectric.buildService(FloatWindowService.class, intent).create().startCommand(0, 1);
    }

    private List<View> windows() {
        WindowManager manager = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        // getViews lists each view added to this WindowManager and not yet removed.
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }
}

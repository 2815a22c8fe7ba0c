/*
 * Unit checks of PunchReadingHelper's star and count conversions and of how PublishCallback
 * answers refused publishes; ToastUtils gets the application context before each test so the
 * callback's messages reach ShadowToast.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingHelper;
import com.baidu.rp.lib.widget.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Follow-reading scores: the stars a score earns, the shortened counts, and what the publish answer
 * tells the reader when the server refuses the recording.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchPublishRulesTest {

    @Before
    public void initToasts() {
        ToastUtils.init(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void scoresTurnIntoStarsInStepsOfTen() {
        // Each boundary is tested on both sides: 59.9 gives one star and 60 two, 89.9 gives four
        // and 90 five, and 100 stays at five.
        assertEquals(1, PunchReadingHelper.scoreToStar(59.9f));
        assertEquals(2, PunchReadingHelper.scoreToStar(60f));
        assertEquals(3, PunchReadingHelper.scoreToStar(75f));
        assertEquals(4, PunchReadingHelper.scoreToStar(89.9f));
        assertEquals(5, PunchReadingHelper.scoreToStar(90f));
        assertEquals(5, PunchReadingHelper.scoreToStar(100f));
    }

    @Test
    public void countsAreShortenedWithoutRoundingUp() {
        // A negative count prints "0", and 1999 gives "1.9k" rather than "2.0k", so the extra
        // digit is cut off.
        assertEquals("0", PunchReadingHelper.formatReadCount(-5));
        assertEquals("999", PunchReadingHelper.formatReadCount(999));
        assertEquals("1.9k", PunchReadingHelper.formatReadCount(1999));
        assertEquals("1.5w", PunchReadingHelper.formatReadCount(15500));
    }

    @Test
    public void refusedPublishesSayWhy() {
        // The result view wraps a bare View, so only answer handling is exercised; each onSuccess
        // gets a raw JSON body, errno 3102 and 3104 pick their own messages, and a body with only
        // errmsg falls back to the network message.
        PunchResultView view = new PunchResultView(new View(ApplicationProvider.getApplicationContext()));
        PublishCallback callback = new PublishCallback(view);

        callback.onSuccess("{\"errno\":3102}");
        assertEquals(text(R.string.punch_reading_publish_too_many), ShadowToast.getTextOfLatestToast());

        callback.onSuccess("{\"errno\":3104}");
        assertEquals(text(R.string.comment_submit_unable_black_list), ShadowToast.getTextOfLatestToast());

        callback.onSuccess("{\"errmsg\":\"busy\"}");
        assertEquals(text(R.string.network_instability), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Resolves the resource, so toasts are compared with the app's own wording in whatever
     * language it runs.
     */
    private static String text(int id) {
        return ApplicationProvider.getApplicationContext().getString(id);
    }
}

/*
 * Checks that routing a home-feed card with type 11 through FeedRouter starts the page host
 * showing DubPicksLauncher, and that the host's web view loads the card's URL. Robolectric only
 * records the start, so the test takes the recorded intent from the application's shadow and
 * builds a running host activity from it.
 */
package com.baidu.baidutranslate.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.router.feed.FeedRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A dubbing card of the home feed opens the dubbing page on the card's address, as the feed's click does. */
@RunWith(RobolectricTestRunner.class)
public class DubPicksTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void aDubbingCardOpensItsPage() {
        DailyPicksData card = new DailyPicksData();
        // 11 is the card type this test expects FeedRouter to send to the dubbing launcher rather
        // than to another feed page.
        card.setAType(11);
        card.setUrl("http://localhost/web/dub/42.html");

        FeedRouter.open(app, card);
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        assertTrue(page.getCurrentPage() instanceof DubPicksLauncher);
        WebView web = page.findViewById(R.id.webview);
        // The shadow records the last URL the web view was asked to load, so the card's URL must
        // reach the page unchanged.
        assertEquals("http://localhost/web/dub/42.html", shadowOf(web).getLastLoadedUrl());
    }
}

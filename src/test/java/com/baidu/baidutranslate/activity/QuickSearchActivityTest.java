/*
 * Covers two entry points. In QuickSearchActivity, opened from the notification, a typed query is
 * sent, and both the result window and the stored history row are checked. TransAgainActivity is
 * started by another activity, and its WebView loads the bundled result page; the history row is
 * written once that page reports it has finished. setUp clears the translation history, so each
 * lookup finds only rows written by the test; tearDown stops the server.
 */
package com.baidu.baidutranslate.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.HistoryDaoExtend;
import com.baidu.baidutranslate.setting.Support;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** The quick-search box the notification bar opens, and the "translate again" page other screens open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuickSearchActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(RuntimeEnvironment.getApplication());
        HistoryDaoExtend.clear(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void quickSearchShowsTheTranslation() throws Exception {
        QuickSearchActivity quick = Robolectric.buildActivity(QuickSearchActivity.class,
                QuickSearchActivity.createIntent(RuntimeEnvironment.getApplication(), "page_from_notification")).setup().get();
        // it asks from auto into Chinese: a Chinese query is answered into English
        ((EditText) quick.findViewById(R.id.input_edit)).setText("早上好");
        quick.findViewById(R.id.quick_search_btn).performClick();
        View result = quick.findViewById(R.id.float_window_trans_layout);
        // The result window appears only after the server's answer arrives, so the test waits for
        // it to become visible.
        Support.settleUntil(() -> result.getVisibility() == View.VISIBLE);

        assertEquals("早上好", ((TextView) result.findViewById(R.id.float_window_query_text)).getText().toString());
        assertEquals("good morning", ((TextView) result.findViewById(R.id.float_window_result_text)).getText().toString());
        // The history row is looked up under zh to en, not auto, even though the query was sent
        // from auto.
        assertEquals("good morning", HistoryDaoExtend.getHistory(quick, "早上好", "zh", "en").getFanyi());
    }

    @Test
    public void translateAgainLoadsTheResultPage() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start builds its intent on the caller; the intent is read back through the caller's
        // shadow and used to build the page.
        TransAgainActivity.start(caller, "good morning", "en", "zh");
        Intent started = shadowOf(caller).getNextStartedActivity();
        TransAgainActivity again = Robolectric.buildActivity(TransAgainActivity.class, started).setup().get();
        WebView page = again.findViewById(R.id.webview);
        // Loading the page may be posted, so the test waits until the WebView has recorded a URL.
        Support.settleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/html/fanyi_content.html", shadowOf(page).getLastLoadedUrl());

        // the result page has loaded: the translation is kept in the history
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        Support.settle();
        assertEquals("早上好", HistoryDaoExtend.getHistory(again, "good morning", "en", "zh").getFanyi());
    }
}

/*
 * Feeds a sequence of progress values through the chrome client and records what its one listener
 * is told. The client must turn raw progress into page events: a single start when a load begins
 * and a single finish when it reaches 100. The null third constructor argument is passed as is.
 */
package com.baidu.mobstat;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A WebView's load progress is told to the page listeners as one start and one finish per page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewProgressCallbacksTest {

    @Test
    public void eachPageLoadStartsAndFinishes() {
        List<String> told = new ArrayList<>();
        ArrayList<WebViewProgressCallbacks.ProgressListener> listeners = new ArrayList<>();
        // The listener only records the order of events; the WebView and PageInfo it receives are
        // not checked.
        listeners.add(new WebViewProgressCallbacks.ProgressListener() {
            @Override
            public void onPageFinish(WebView view, PageInfo pageInfo) {
                told.add("finish");
            }

            @Override
            public void onPageStart(WebView view, PageInfo pageInfo) {
                told.add("start");
            }
        });
        WebViewProgressCallbacks.ProgressChromeClient client = new WebViewProgressCallbacks.ProgressChromeClient(
                RuntimeEnvironment.getApplication(), listeners, null);
        WebView view = new WebView(RuntimeEnvironment.getApplication());

        // From 10 through 60 to 100 gives one start and one finish. The middle value 60 adds no
        // event. The drop back to 10 after 100 opens a second page, and its 100 closes it, giving
        // four events in all.
        for (int progress : new int[] {10, 60, 100, 10, 100}) {
            client.onProgressChanged(view, progress);
        }

        assertEquals("[start, finish, start, finish]", told.toString());
    }
}

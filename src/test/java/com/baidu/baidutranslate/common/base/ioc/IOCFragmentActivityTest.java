/*
 * Tests the page host with two minimal PageFragments: pages are opened through startPage, the
 * ARouter route, createPageIntent or a raw intent, and each host is built from the intent that was
 * started. The data bundle given with a page reaches it as its arguments, as FirstPage's text
 * shows, and fragment_name selects the page class by name. onNewIntent stacks a further page, and
 * back returns to the previous page before it finishes the host.
 */
package com.baidu.baidutranslate.common.base.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IOCFragmentActivityTest {

    /** A page as the modules write them: a PageFragment whose ViewOptions name its title. */
    @ViewOptions(minWidth = R.string.back)
    public static class FirstPage extends PageFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView text = new TextView(inflater.getContext());
            // Shows the word from its arguments, so the assertions can tell which bundle reached
            // the page.
            text.setText("first page " + getArguments().getString("word"));
            return text;
        }
    }

    /**
     * Has no ViewOptions and no view of its own; used to check the hidden title bar and the back
     * stack.
     */
    public static class SecondPage extends PageFragment {
    }

    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * setup() takes the activity through create, start and resume, so the page is shown when this
     * returns.
     */
    private IOCFragmentActivity open(Intent intent) {
        return Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void startPageShowsThePageUnderItsTitle() {
        Bundle data = new Bundle();
        data.putString("word", "hello");
        IOCFragmentActivity.startPage(app, FirstPage.class, data);
        // startPage starts the host from the application context; the started intent is picked up
        // and built into a real activity.
        IOCFragmentActivity host = open(shadowOf(app).getNextStartedActivity());

        assertTrue(host.getCurrentPage() instanceof FirstPage);
        // The title text is the string resource named in FirstPage's ViewOptions.
        assertEquals("Back", ((TextView) host.findViewById(R.id.title_text)).getText().toString());
        assertEquals("first page hello", ((TextView) host.getCurrentPage().getView()).getText().toString());
    }

    @Test
    public void theRouteOpensTheHostWithThePage() {
        Bundle data = new Bundle();
        data.putString("fragment_name", FirstPage.class.getName());
        data.putString("word", "route");
        // The route's extras include fragment_name, which the host resolves to FirstPage, and
        // word, which reaches the page.
        ARouter.getInstance().build("/common/activity/ioc").with(data).navigation(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IOCFragmentActivity.class.getName(), started.getComponent().getClassName());
        IOCFragmentActivity host = open(started);
        assertEquals("first page route", ((TextView) host.getCurrentPage().getView()).getText().toString());
    }

    @Test
    public void backLeavesTheSecondPageForTheFirstAndThenCloses() {
        IOCFragmentActivity host = open(IOCFragmentActivity.createPageIntent(app, FirstPage.class, bundle("one")));
        Intent second = IOCFragmentActivity.createPageIntent(app, SecondPage.class, null);
        host.onNewIntent(second);
        // The page switch is carried out by idling the main looper before the current page is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getCurrentPage() instanceof SecondPage);
        // no ViewOptions: the top bar is hidden
        assertEquals(View.GONE, host.findViewById(R.id.title_layout).getVisibility());

        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getCurrentPage() instanceof FirstPage);
        assertTrue(host.getCurrentPage().isVisible());
        // One back press only pops SecondPage; the host stays open with FirstPage visible again.
        assertFalse(host.isFinishing());

        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void anUnknownPageNameLeavesAnEmptyHost() {
        Intent intent = new Intent(app, IOCFragmentActivity.class);
        // A class name that does not exist yields no current page, and opening the host must not
        // throw.
        intent.putExtra("fragment_name", "com.example.NoSuchPage");
        IOCFragmentActivity host = open(intent);
        assertEquals(null, host.getCurrentPage());
    }

    private static Bundle bundle(String word) {
        Bundle b = new Bundle();
        b.putString("word", word);
        return b;
    }
}

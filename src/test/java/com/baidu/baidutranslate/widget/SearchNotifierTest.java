/*
 * Checks the ongoing quick-search notification. With quick search on, launching MainActivity must
 * post notification 8390, and its content intent, voice button and settings button must each open
 * the expected screen. With quick search off, SearchNotifier.showSearchNotification must post
 * nothing. The first test needs the server only while the activity starts, so it stops the server
 * in a finally block before the assertions.
 */
package com.baidu.baidutranslate.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.activity.QuickSearchActivity;
import com.baidu.baidutranslate.fragment.QuickSearchFragment;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SearchNotifierTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Robolectric's shadow of this manager keeps posted notifications by id for the checks below.
     */
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @Test
    public void theMainScreenPutsTheQuickSearchBarInTheNotificationsAndItOpensQuickSearch() throws Exception {
        AppPreferences.getInstance(app).setQuickSearch(true);
        StandInServer server = Support.startServer(app);
        try {
            Intent start = new Intent(app, MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Robolectric.buildActivity(MainActivity.class, start).setup();
            // The condition is the notification itself, so the test waits until it has been
            // posted.
            Support.settleUntil(() -> shadowOf(manager).getNotification(8390) != null);
        } finally {
            server.stop();
        }

        Notification bar = shadowOf(manager).getNotification(8390);
        assertEquals("Tap to look up a word", bar.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The flags must equal FLAG_ONGOING_EVENT exactly, with no other bit set.
        assertEquals(Notification.FLAG_ONGOING_EVENT, bar.flags);
        // getSavedIntent gives the Intent the PendingIntent was created with.
        Intent open = shadowOf(bar.contentIntent).getSavedIntent();
        assertEquals(QuickSearchActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("page_from_notification", open.getStringExtra("page"));

        // Applying the RemoteViews inside a throwaway parent produces real views that can be
        // clicked. Each click is expected to start an activity, which the application shadow
        // records.
        View bar2 = bar.contentView.apply(app, new FrameLayout(app));
        bar2.findViewById(R.id.voice_btn).performClick();
        Intent voice = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickSearchActivity.class.getName(), voice.getComponent().getClassName());
        // The voice button must send mode 1. getIntExtra returns 0 when the extra is missing.
        assertEquals(1, voice.getIntExtra("mode", 0));
        bar2.findViewById(R.id.settings_btn).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickSearchFragment.class.getName(), settings.getStringExtra("fragment_name"));
    }

    @Test
    public void nothingIsPostedWhileQuickSearchIsOff() {
        AppPreferences.getInstance(app).setQuickSearch(false);
        SearchNotifier.showSearchNotification(app);
        // No server or activity is started here. The notifier is called directly and must post
        // nothing.
        assertNull(shadowOf(manager).getNotification(8390));
    }
}

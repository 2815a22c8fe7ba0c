/*
 * Broadcasts intents to PushReceiver and checks the uid it keeps in the "push_preference_name"
 * shared preferences, which a newly initialised PushProvider reads back as its push id. The
 * notification switch is checked the same way, across two providers.
 */
package com.baidu.translate.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void theUidThePushServiceSendsIsTheAppsPushIdOnItsNextStart() {
        deliver(new Intent(app, PushReceiver.class).putExtra("event_type", 1).putExtra("push_uid", "uid-42"));

        PushProvider provider = new PushProvider();
        provider.init(app);
        assertEquals("uid-42", provider.getPushId());
    }

    @Test
    public void anEmptyUidOrAnotherEventKeepsTheStoredUid() {
        // Only the first intent stores its uid: an empty uid, event type 4 and a missing
        // event_type all leave "uid-1" in place.
        deliver(new Intent(app, PushReceiver.class).putExtra("event_type", 1).putExtra("push_uid", "uid-1"));
        deliver(new Intent(app, PushReceiver.class).putExtra("event_type", 1).putExtra("push_uid", ""));
        deliver(new Intent(app, PushReceiver.class).putExtra("event_type", 4).putExtra("push_uid", "uid-2")
                .putExtra("title", "News"));
        deliver(new Intent(app, PushReceiver.class).putExtra("push_uid", "uid-3"));

        assertEquals("uid-1", app.getSharedPreferences("push_preference_name", 0).getString("push_uid", null));
    }

    @Test
    public void theNotificationSwitchIsOnUntilTheUserTurnsItOff() {
        PushProvider provider = new PushProvider();
        provider.init(app);
        // Nothing was delivered in this test, so there is no push id yet.
        assertNull(provider.getPushId());
        assertTrue(provider.isPushEnabled());

        provider.setNotificationEnabled(false);
        // A second provider, initialised in its instance initialiser, still reads the switch as
        // off, so the setting outlives the instance that changed it.
        assertFalse(new PushProvider() {{ init(app); }}.isPushEnabled());
    }

    private void deliver(Intent intent) {
        // The broadcast reaches the receiver only when the main looper runs, hence the idle.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

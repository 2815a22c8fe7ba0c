/*
 * Checks how the app handles push service calls made through PushManager, idling the main looper
 * after each call so posted work is done. A sent message must show a notification under id 9527.
 * Its title comes from the title field of the custom content and its text is the message, and its
 * content intent opens MainActivity with the tab and id fields as string extras. Without a usable
 * title, the app name becomes the title. Binding must set the push_enabled preference and leave
 * only the current version tag in the tags stored in the pushservice_stand_in preferences.
 */
package com.baidu.baidutranslate.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.android.pushservice.PushManager;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.rp.lib.util.VersionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TransPushMessageReceiverTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void aPushedMessageIsShownAndOpensTheMainScreenWithItsData() {
        // The custom content is JSON whose id field is a nested object; the assertion below
        // expects it passed on as its JSON text.
        PushManager.sendMessage(app, "Today's picks are here", "{\"title\":\"Daily picks\",\"tab\":\"2\",\"id\":{\"n\":7}}");
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(9527);
        assertEquals("Daily picks", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Today's picks are here", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("tab"));
        assertEquals("{\"n\":7}", open.getStringExtra("id"));
    }

    @Test
    public void withoutATitleOrWithBadCustomContentTheAppNameIsTheTitle() {
        // The custom content is not JSON at all, so no title can be read from it.
        PushManager.sendMessage(app, "Hello", "not json");
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(9527);
        assertEquals(app.getString(com.baidu.baidutranslate.R.string.app_name),
                shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void bindingTurnsPushOnAndLeavesOnlyTheVersionTag() {
        // Two tags are set before binding, and the stored value expected below holds neither of
        // them, only V followed by the current version name.
        PushManager.setTags(app, Arrays.asList("V0.9", "beta"));
        PushManager.startWork(app, 0, "api-key");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("push_enabled", false));
        assertEquals("V" + VersionUtil.getVersionName(),
                app.getSharedPreferences("pushservice_stand_in", 0).getString("tags", null));
    }
}

/*
 * Drives the favourites tip on the main screen, which is configured as a 360 by 640 dp xhdpi
 * display. The test builds MainActivity, posts an AnimationConstants event on the default EventBus
 * and reads the latest popup window Robolectric recorded. It then advances the main looper's clock
 * by three seconds so the animation can end. Finally it checks that the popup has closed and the
 * Words tab label's rotation is back to zero. A local server runs for each test and is stopped
 * afterwards.
 */
package com.baidu.baidutranslate.favorite.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.setting.Support;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import server.StandInServer;

/** A translation added to the favourites (the result page posts the event): the Words tab shakes and shows a tip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavoriteTipTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void favouritingShowsTheTipOverTheWordsTabUntilItsAnimationEnds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Drains the work MainActivity posted while starting, before the event is sent.
        shadowOf(Looper.getMainLooper()).idle();

        // The tip is read right after posting, with no idling in between, so it must already be
        // showing once post returns.
        EventBus.getDefault().post(new AnimationConstants());
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        TextView text = tip.getContentView().findViewById(R.id.tab_favorite_anim_layout);
        assertEquals("Added to favorites", text.getText().toString());

        // the tip goes away when its animation ends, and the shaken tab comes to rest upright
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(tip.isShowing());
        // The rotation is compared within 0.01 degrees because an animated float may not land on
        // exactly zero.
        assertEquals(0f, main.findViewById(R.id.tab_main_favorite_text).getRotation(), 0.01f);
    }
}

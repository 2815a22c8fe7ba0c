/*
 * Opens an audio article from the feed, taps the speed label on its audio bar and picks the 1.5x
 * row in the sheet that appears. It then checks that the shared AudioPlayer uses that speed, that
 * the sheet has closed and that the label shows the speed's label text. setUp and tearDown both
 * set the player to 1.0x, so this test starts from 1.0x and leaves 1.0x behind.
 */
package com.baidu.baidutranslate.daily.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.router.feed.FeedRouter;
import com.baidu.baidutranslate.setting.Support;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StandInServer;

/** The playback speed sheet of an article's audio bar, on the article page opened from the feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpeedPickerPopupTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(RuntimeEnvironment.getApplication());
        // Every data source reports a 60 000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        AudioPlayer.getInstance().setSpeed(AudioPlayer.PlaybackSpeed.S_1_0X);
    }

    @After
    public void tearDown() throws Exception {
        Support.settle();
        AudioPlayer.getInstance().setSpeed(AudioPlayer.PlaybackSpeed.S_1_0X);
        AudioPlayer.getInstance().stop();
        server.stop();
    }

    @Test
    public void theChosenSpeedIsUsedAndShown() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        DailyPicksData pick = new DailyPicksData();
        pick.setPassageId(7L);
        pick.setAType(10);
        pick.setType(2);
        pick.setArticleType(16); // an article read aloud, with the audio bar
        pick.setUrl(server.baseUrl() + "passage/7");
        // Starts the article activity from the feed; its intent is taken from the feed's shadow
        // and built below.
        FeedRouter.open(feed, pick);
        IOCFragmentActivity article = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        Support.settle();

        View bar = article.findViewById(R.id.constraint_bottom_audio_play_root);
        bar.findViewById(R.id.tv_speed).performClick();
        // The sheet is the latest Dialog Robolectric saw, and it must be a SpeedPickerPopup.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof SpeedPickerPopup);
        ViewGroup rows = sheet.findViewById(R.id.linear_list_container);
        View faster = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row carries its PlaybackSpeed as the view tag; == compares enum constants by
            // identity, which is exact for enums.
            if (rows.getChildAt(i).getTag() == AudioPlayer.PlaybackSpeed.S_1_5X) {
                faster = rows.getChildAt(i);
            }
        }
        // If no row was tagged 1.5x, faster is still null and this call throws a
        // NullPointerException.
        faster.performClick();
        // Runs the work the tap posted, such as closing the sheet, before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AudioPlayer.PlaybackSpeed.S_1_5X, AudioPlayer.getInstance().getSpeed());
        assertFalse(sheet.isShowing());
        assertEquals(AudioPlayer.PlaybackSpeed.S_1_5X.getLabel(), ((TextView) bar.findViewById(R.id.tv_speed)).getText().toString());
    }
}

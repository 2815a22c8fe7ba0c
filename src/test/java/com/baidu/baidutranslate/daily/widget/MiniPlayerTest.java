/*
 * Checks the mini player card that MainActivity shows while the shared AudioPlayer plays. The card
 * must name the playing item, its play button must pause and resume, and its close button must
 * remove it and leave the player idle. The audio list is fetched from the server the way the
 * article page does, handed to the player, and MainActivity is built only once playback is under
 * way. Another test makes the first audio download fail and checks that playing again downloads
 * once more and plays. SpeedMediaPlayerShadow keeps the playback parameters set on the player.
 */
package com.baidu.baidutranslate.daily.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.audio.AudioItem;
import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The mini audio player: an article's audio that goes on playing shows a small player on the main
 * screen, which pauses, resumes and closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = SpeedMediaPlayerShadow.class)
public class MiniPlayerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        TranslatePrefs prefs = TranslatePrefs.getInstance(RuntimeEnvironment.getApplication());
        // Debug domain on and the host set to the server, so requests built from these preferences
        // go to it.
        prefs.setDebugHttpDomain(true);
        prefs.setDebugHttpHost(server.baseUrl());
        // The static base URLs are assigned from the same host, so requests that use them directly
        // also reach the server.
        ApiRequestHelper.transAppUrl = prefs.getDebugHttpHost() + "transapp/";
        ApiRequestHelper.agentUrl = ApiRequestHelper.transAppUrl + "agent.php";
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void tearDown() {
        // AudioPlayer.getInstance returns one shared player, so this test's listeners are removed
        // and playback is stopped before the next test.
        AudioPlayer.getInstance().clearListeners();
        AudioPlayer.getInstance().stop();
        server.stop();
    }

    @Test
    public void articleAudioPlaysOnInTheMiniPlayer() {
        // The article's audio list, as the article page's audio bar loads and plays it.
        List<AudioItem> items = new ArrayList<>();
        TranslateApi.fetchAudioList(App.getContext(), 101L, new JsonCallback() {
            @Override
            protected void onSuccess(Object resp) {
                // The answer is read as {"data":{"list":[...]}}; each list element becomes one
                // AudioItem, in order.
                JSONArray list = ((JSONObject) resp).optJSONObject("data").optJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    items.add(new AudioItem(list.optJSONObject(i)));
                }
            }
        });
        // Returns once the callback has added at least one item.
        waitUntil(() -> !items.isEmpty());
        // The audio bar shows the playing speed when it binds the article, before anything plays.
        assertNotNull(AudioPlayer.getInstance().getSpeed());
        // Plays from index 0 of the fetched list.
        AudioPlayer.getInstance().setPlaylist(items, 0);
        AudioPlayer.getInstance().play();
        waitUntil(() -> AudioPlayer.getInstance().getState() == AudioPlayer.PlayerState.PLAYING);

        // Built only after playback reached PLAYING; the card is looked up after one run of the
        // main looper.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View card = main.findViewById(R.id.audio_player_close_btn);
        assertNotNull(card);
        // The card names the passage being read.
        assertEquals(AudioPlayer.getInstance().getCurrentItem().body,
                ((TextView) main.findViewById(R.id.audio_player_song_name)).getText().toString());

        // The same button pauses a playing item and resumes a paused one.
        main.findViewById(R.id.audio_player_play_btn).performClick();
        waitUntil(() -> AudioPlayer.getInstance().getState() == AudioPlayer.PlayerState.PAUSED);
        main.findViewById(R.id.audio_player_play_btn).performClick();
        waitUntil(() -> AudioPlayer.getInstance().getState() == AudioPlayer.PlayerState.PLAYING);

        main.findViewById(R.id.audio_player_close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once closed, the card's title view is gone from the hierarchy and the player is back to
        // IDLE.
        assertNull(main.findViewById(R.id.audio_player_song_name));
        assertEquals(AudioPlayer.PlayerState.IDLE, AudioPlayer.getInstance().getState());
    }

    @Test
    public void audioThatFailedToDownloadPlaysOnTheNextTry() throws Exception {
        // The first download of the audio fails; the next one gets it.
        AtomicInteger downloads = new AtomicInteger();
        // Answers the first audio download with status 500 and every later one with 64 zero bytes
        // as audio/wav, counting each download.
        server.handle("transapp/comment/audio", null, r -> downloads.getAndIncrement() == 0
                ? StandInServer.Answer.status(500) : new StandInServer.Answer(200, "audio/wav", new byte[64]));
        // System.nanoTime makes the audio URL differ from run to run.
        AudioItem item = new AudioItem(new JSONObject().put("body", "A passage").put("audioUrl",
                server.baseUrl() + "transapp/comment/audio?passageId=" + System.nanoTime()));
        AudioPlayer.getInstance().setPlaylist(Collections.singletonList(item), 0);
        AudioPlayer.getInstance().play();
        // The failed download must put the player in ERROR.
        waitUntil(() -> AudioPlayer.getInstance().getState() == AudioPlayer.PlayerState.ERROR);

        // Playing the same playlist again starts a second download, which succeeds, so the count
        // ends at exactly two.
        AudioPlayer.getInstance().play();
        waitUntil(() -> AudioPlayer.getInstance().getState() == AudioPlayer.PlayerState.PLAYING);
        assertEquals(2, downloads.get());
    }

    @Test
    public void nothingPlayingShowsNoMiniPlayer() {
        // With nothing played, MainActivity shows no card.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.findViewById(R.id.audio_player_song_name));
    }

    /**
     * Polls the condition for up to 10 s of wall time. Each round advances the main looper's clock
     * by 20 ms and runs what falls due, then sleeps 5 ms so other threads can progress. An
     * interrupt restores the flag and returns without a final check. On success the looper is
     * idled once more to run what was posted last.
     */
    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Checks speaking a translation aloud through TranslatePlayer: the text is sent as a "tts" request
 * to the local server and the returned audio is played by TtsPlayer's media player. setUp points
 * the ApiRequestHelper URLs at that server and installs a media info provider that records each
 * played file's path and bases its duration on the file's size. settle waits in real time while
 * idling the main looper so that background requests can finish. Reflection reads the shadow's
 * data source path and TtsPlayer's private player.
 */
package com.baidu.baidutranslate.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.TtsPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Reading a translation aloud: the text goes to the speech server, its audio plays. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

    private Context context;
    private StandInServer server;
    private final List<Integer> errors = new ArrayList<>();
    private final List<String> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        server = StandInServer.start();
        // Every later API URL is built from these static fields, so they must be set before
        // TranslatePlayer makes its request.
        ApiRequestHelper.transAppUrl = server.baseUrl() + "transapp/";
        ApiRequestHelper.agentUrl = ApiRequestHelper.transAppUrl + "agent.php";
        // The audio shadow plays a file for as long as its WAV data lasts (16 kHz, 16-bit mono).
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = path(source);
            played.add(path);
            // 16,000 samples a second at 2 bytes each is 32 bytes per millisecond; 28,844 bytes
            // gives (28,844 - 44) / 32 = 900 ms.
            return new ShadowMediaPlayer.MediaInfo((int) ((new File(path).length() - 44) / 32), 0);
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void settle() throws InterruptedException {
        // 40 rounds of 30 ms give background threads about 1.2 s in total, and each round runs
        // whatever they posted to the main thread.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ErrorListener listener() {
        return new ErrorListener() {
            @Override
            public void onError2(int code, String msg) {
                errors.add(code);
            }

            @Override
            public void onDone() {
            }
        };
    }

    private static String path(DataSource source) {
        try {
            // DataSource does not expose its path publicly, so its private dataSource field is
            // read; a renamed field fails the test with an AssertionError.
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static MediaPlayer player() throws Exception {
        Field f = TtsPlayer.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        // The player belongs to the TtsPlayer singleton, so it is the same object that
        // TranslatePlayer used.
        return (MediaPlayer) f.get(TtsPlayer.getInstance(ApplicationProvider.getApplicationContext()));
    }

    @Test
    public void translationIsSpokenFromTheServersAudio() throws Exception {
        new TranslatePlayer(context).speak("thank you", "en", listener());
        settle();

        // Requests are looked up by path and by "tts", telling this call apart from others made to
        // agent.php.
        StandInServer.Request request = server.lastRequest("transapp/agent.php", "tts");
        assertNotNull(request);
        assertEquals("thank you", request.param("text"));
        assertEquals(1, played.size());
        File audio = new File(played.get(0));
        // a tenth of a second per character, after the 44-byte header
        assertEquals(44 + 9 * 1600 * 2, audio.length());
        MediaPlayer player = player();
        assertNotNull(player);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void anErrorAnswerIsReportedWithTheServersCode() throws Exception {
        // The error body replaces the normal tts answer for this test only.
        server.handle("transapp/agent.php", "tts", r -> new StandInServer.Answer(200,
                "application/json", "{\"error\":2005}".getBytes("UTF-8")));
        new TranslatePlayer(context).speak("hello", "en", listener());
        settle();

        assertTrue(played.isEmpty());
        assertEquals(1, errors.size());
        // The listener receives the number the server put in "error", unchanged.
        assertEquals(2005, (int) errors.get(0));
        // nothing plays any more, so the next tap on the speaker starts the text again
        assertFalse(TtsPlayer.getInstance(context).isPlaying());
    }
}

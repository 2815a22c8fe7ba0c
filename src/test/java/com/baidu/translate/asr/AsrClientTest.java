/*
 * Each test starts a StandInServer, points the recognition engine at its speech/v2 path through
 * the decoder-server.url extra parameter, and sets the text the engine will hear with
 * EventManagerFactory.setInput. A generated one-second WAV goes into AsrClient.start with source
 * and target languages, and results arrive through the listener; the waits idle the main looper
 * between sleeps so anything posted there can run. Tests then check the delivered RecognitionInfo,
 * the requests the server received and the row kept in RecognitionDatabase.
 */
package com.baidu.translate.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.speech.EventManagerFactory;
import com.baidu.translate.asr.result.RecognitionInfo;
import com.baidu.translate.asr.result.db.RecognitionDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StandInServer;

/** Speech translation through the recognition client: a WAV stream in, the stored result out. */
@RunWith(RobolectricTestRunner.class)
public class AsrClientTest {

    private Context context;
    private StandInServer server;
    /**
     * Type 0 events from every client built by client() land here, so two clients in one test
     * share this list.
     */
    private final List<RecognitionInfo> results = new ArrayList<>();
    private final List<Integer> playFailures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        // Resets the heard text so one test's input does not carry into the next.
        EventManagerFactory.setInput("");
        server.stop();
    }

    /**
     * The appId comes back as the request's appid parameter, and only event type 0 is recorded.
     */
    private AsrClient client(String appId, String speechServer) {
        AsrConfig config = new AsrConfig(appId, "secret");
        // No playback after the result: a test of its own reads the translation aloud.
        config.setEnabled(false);
        config.setExtraParams(Collections.singletonMap("decoder-server.url", speechServer));
        AsrClient client = new AsrClient(context, config);
        client.setListener((type, info) -> {
            if (type == 0) {
                results.add(info);
            }
        });
        return client;
    }

    /**
     * Waits at most 100 rounds of 30 ms, about three seconds, idling the main looper each round,
     * then requires exactly one result, so a missing result, or two already delivered, fails the
     * test.
     */
    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
    }

    /** One second of 16 kHz mono 16-bit audio as a WAV file. */
    private static InputStream wav() {
        // Header arithmetic: 16000 samples of 2 bytes give 32000 data bytes, the buffer is 44
        // header bytes plus that, 32044, the RIFF size field is 36 + 32000 = 32036, and the byte
        // rate is 16000 × 2 = 32000 with a block size of 2.
        int samples = 16000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // A 440 Hz sine at amplitude 6000 stays well inside the 16-bit range of ±32767, so the
            // short cast never wraps.
            b.putShort((short) (6000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
        }
        return new ByteArrayInputStream(b.array());
    }

    @Test
    public void recognizesTranslatesAndStoresTheResult() throws Exception {
        EventManagerFactory.setInput("你好");
        AsrClient client = client("app-store", server.baseUrl() + "speech/v2");

        client.start(wav(), "zh", "en");
        awaitResult();

        RecognitionInfo info = results.get(0);
        assertEquals(0, info.errorCode);
        assertEquals("你好", info.asrResult);
        assertEquals("hello", info.transResult);
        assertEquals("zh", info.langFrom);
        assertEquals("en", info.langTo);
        // lastRequest gives the latest request to that path; its appid and from must match the
        // config and the first language passed to start.
        StandInServer.Request request = server.lastRequest("speech/v2", null);
        assertEquals("app-store", request.param("appid"));
        assertEquals("zh", request.param("from"));

        RecognitionInfo stored = RecognitionDatabase.getDao(context).findById(info.recordId);
        assertNotNull(stored);
        assertEquals("你好", stored.asrResult);
        assertEquals("hello", stored.transResult);
        // The stored row keeps both texts but no audio.
        assertNull(stored.audioData);
    }

    @Test
    public void theTranslationIsReadAloudFromTheSpeechServerTheCallerNames() throws Exception {
        EventManagerFactory.setInput("你好");
        AsrConfig config = new AsrConfig("app-read", "secret");
        // with playback on, the read-aloud audio comes back as event 20
        config.setEnabled(true);
        config.setExtraParams(Collections.singletonMap("decoder-server.url", server.baseUrl() + "speech/v2"));
        AsrClient client = new AsrClient(context, config);
        List<Object[]> events = new CopyOnWriteArrayList<>();
        // Records every event, whatever its type, so the wait below can count two.
        client.setListener((type, info) -> events.add(new Object[]{type, info}));

        client.start(wav(), "zh", "en");
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, events.size());
        assertEquals(20, events.get(1)[0]);
        // The read-aloud audio is a WAV stream, beginning with the RIFF tag.
        assertEquals("RIFF", new String(((RecognitionInfo) events.get(1)[1]).audioData, 0, 4));
        // The text sent for reading aloud is the translation, not the recognized text.
        assertEquals("hello", server.lastRequest("api/trans/sdk/tts", null).param("q"));
    }

    @Test
    public void aSecondClientsResultReachesItAlone() throws Exception {
        EventManagerFactory.setInput("你好");
        client("app-first", server.baseUrl() + "speech/v2").start(wav(), "zh", "en");
        awaitResult();
        results.clear();

        // Both clients' listeners add to the same list, so if the first client also received this
        // run's result, awaitResult would find two entries and fail.
        client("app-second", server.baseUrl() + "speech/v2").start(wav(), "zh", "en");
        awaitResult();
    }

    @Test
    public void nothingHeardIsReportedAsAnError() throws Exception {
        EventManagerFactory.setInput("");
        AsrClient client = client("app-silent", server.baseUrl() + "speech/v2");

        client.start(wav(), "en", "zh");
        awaitResult();

        // The server answers asr_error 3301 for an empty text; the client passes it on as is.
        assertEquals(3301, results.get(0).errorCode);
    }

    @Test
    public void unreachableSpeechServerGivesTheEngineErrorPlus600000() throws Exception {
        EventManagerFactory.setInput("hello");
        // Stopping the server before building the client leaves baseUrl pointing at a port that no
        // longer answers.
        server.stop();
        AsrClient client = client("app-offline", server.baseUrl() + "speech/v2");

        client.start(wav(), "en", "zh");
        awaitResult();

        // The engine reports error 2 with sub_error 2100; sub_error wins.
        assertEquals(602100, results.get(0).errorCode);
        assertTrue(results.get(0).errorMsg.contains("sub_error: 2100"));
        // Restarted so tearDown has a running server to stop.
        server = StandInServer.start();
    }

    @Test
    public void synthesizeOfAnUnknownIdFailsWith1002() {
        AsrClient client = client("app-tts", server.baseUrl() + "speech/v2");
        client.synthesize("no-such-id", new PlayListenerAdapter() {
            @Override
            public void onPlayStop(String utteranceId) {
            }

            @Override
            public void onPlayFailed(String utteranceId, int errorCode, String errorDesc) {
                playFailures.add(errorCode);
                assertEquals("Id not found: no-such-id", errorDesc);
            }
        });
        // No looper idling happens before this check, so the failure callback must have run inside
        // synthesize itself.
        assertEquals(Collections.singletonList(1002), playFailures);
    }
}

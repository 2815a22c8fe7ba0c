/*
 * Exercises the AIDL translate service end to end inside Robolectric: installPack writes an
 * offline language pack into the directory OfflineModelUtils names, bind builds the service and
 * hands its binder to the client side, and a registered callback appends each JSON reply to
 * replies. Each test sends request intents through the interface and then reads one reply per
 * request with reply(). The offline translator is released after every test, so a pack loaded by
 * one test does not answer requests in the next.
 */
package com.baidu.baidutranslate.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.trans.offline.OfflineModelUtils;
import com.baidu.baidutranslate.util.TranslateHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TranslateServiceTest {

    private static final String ACTION = "com.baidu.baidutranslate.action.AIDL_TRANSLATE";

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Holds the callback's JSON strings in arrival order; reply() takes them out one at a time.
     */
    private final List<String> replies = new ArrayList<>();

    @After
    public void releaseEngine() {
        TranslateHelper.releaseOfflineTranslator();
    }

    @Test
    public void aBoundClientGetsTheOfflineTranslationOfItsQuery() throws Exception {
        installPack("en", "zh", "hello\t你好\nworld\t世界\ngood morning\t早上好\n");
        ITranslateService service = bind();

        // The lookup is expected to ignore case and keep the sentence's punctuation: Hello becomes
        // 你好, world becomes 世界, and "Good morning" matches as a whole entry for 早上好, while src
        // echoes the query unchanged.
        service.request(request("Hello world. Good morning", "en", "zh"));

        assertEquals("{\"from\":\"en\",\"to\":\"zh\",\"trans_result\":[{\"src\":\"Hello world. Good morning\","
                + "\"dst\":\"你好 世界. 早上好\"}]}", reply());
    }

    @Test
    public void anUnsupportedDirectionOrAMissingPackAnswersAnError() throws Exception {
        // No pack is installed in this test, so both requests fail, with one code for an
        // unsupported direction and another for a supported direction whose files are absent.
        ITranslateService service = bind();

        service.request(request("hola", "spa", "en"));
        JSONObject unsupported = new JSONObject(reply());
        assertEquals(7340064, unsupported.getInt("error_code"));
        assertEquals("不支持的离线翻译方向", unsupported.getString("error_msg"));
        assertEquals("hola", unsupported.getString("query"));

        service.request(request("hello", "en", "zh"));
        assertEquals(7340288, new JSONObject(reply()).getInt("error_code"));
    }

    @Test
    public void theDetectedDirectionIsTranslatedButTheCallersDirectionIsEchoed() throws Exception {
        installPack("en", "zh", "hello\t你好\n");
        ITranslateService service = bind();

        // With from set to "auto", detected_from picks the en to zh pack that does the work, yet
        // the reply keeps "auto" as its from.
        service.request(request("hello", "auto", "zh").putExtra("detected_from", "en"));

        JSONObject reply = new JSONObject(reply());
        assertEquals("auto", reply.getString("from"));
        assertEquals("你好", reply.getJSONArray("trans_result").getJSONObject(0).getString("dst"));
    }

    @Test
    public void otherActionsAndAnUnregisteredClientGetNoReply() throws Exception {
        installPack("en", "zh", "hello\t你好\n");
        ITranslateService service = bind();

        // Only the AIDL_TRANSLATE action is handled, and after unregistCallback even a valid
        // request produces nothing, so one empty list covers both cases.
        service.request(new Intent("other.action").putExtra("query", "hello").putExtra("from", "en")
                .putExtra("to", "zh"));
        service.unregistCallback();
        service.request(request("hello", "en", "zh"));

        assertTrue(replies.isEmpty());
    }

    /** Binds as another app does: the action, then the AIDL interface over the binder it gets. */
    private ITranslateService bind() throws Exception {
        Intent intent = new Intent(ACTION).setPackage(app.getPackageName());
        // Creates the service directly and takes the binder its onBind returns; the shadow
        // application then gives that binder to any bindService call for this intent.
        IBinder binder = Robolectric.buildService(TranslateService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, TranslateService.class), binder);
        // One-slot array so the anonymous connection can store the binder it receives.
        IBinder[] connected = new IBinder[1];
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                connected[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback is posted to the main looper; idling runs it so connected[0] is
        // filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ITranslateService service = ITranslateService.Stub.asInterface(connected[0]);
        // Replies reach the test only through this callback;
        // otherActionsAndAnUnregisteredClientGetNoReply shows that an unregistered client gets
        // none.
        service.registCallback(new ITranslateCallback.Stub() {
            @Override
            public void onResult(String result) {
                replies.add(result);
            }
        });
        return service;
    }

    private static Intent request(String query, String from, String to) {
        return new Intent(ACTION).putExtra("query", query).putExtra("from", from).putExtra("to", to);
    }

    private String reply() {
        // Exactly one pending reply is expected; removing it leaves the list empty for the next
        // request's check.
        assertEquals(1, replies.size());
        return replies.remove(0);
    }

    private static void installPack(String from, String to, String vocab) throws IOException {
        File dir = OfflineModelUtils.getLangDir(from, to);
        // Passes whether the directory already exists or is created now, and fails only if it
        // can't be made.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        // The four other pack files get a single byte each; only vocab has content, one
        // tab-separated source and target per line, written as UTF-8 for the Chinese side.
        for (String name : new String[]{"vocab.format", "sent_spliter", "decoder_config.conf", "cpu.model.bin.fp32"}) {
            Files.write(new File(dir, name).toPath(), new byte[]{1});
        }
        Files.write(new File(dir, "vocab").toPath(), vocab.getBytes(StandardCharsets.UTF_8));
    }
}

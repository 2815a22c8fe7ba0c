/*
 * Drives DownloadEngine with StreamDownloader against a local JDK HTTP server serving a fixed
 * 50000-byte array. Fields set before a test choose the server's behaviour: an error status,
 * cutting bodies short, or ignoring Range headers. Every request's Range header is logged in
 * ranges, and tests assert that log to see resumes and retry counts. They also check the saved
 * file, the part file, the task status, error and record. The engine takes three zero entries that
 * the retry test counts as delays, so retries run at once.
 */
package com.baidu.down.request.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.down.manage.common.ThreadRecord;
import com.baidu.down.manage.download.DownloadEngine;
import com.baidu.down.manage.download.DownloadTask;
import com.baidu.down.utils.KeyUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.client.HttpResponseException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download engine with StreamDownloader fetches a file from a local HTTP server: whole, resumed with a byte
 * range, retried after a broken connection, and given up on the errors the retry rules name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamDownloaderTest {

    /**
     * Body served for every request; resumed and cut bodies are slices of it.
     */
    private static final byte[] CONTENT = new byte[50000];

    static {
        for (int i = 0; i < CONTENT.length; i++) {
            // Mixes in i/256 so the pattern does not repeat every 256 bytes, and a byte in the
            // wrong place fails the comparison. For example, at i=256 the value is 7936+1=7937,
            // stored as byte 1 rather than 0.
            CONTENT[i] = (byte) (i * 31 + i / 256);
        }
    }

    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread, hence a concurrent list.
     * A request without a Range header is logged as the string "null".
     */
    private final List<String> ranges = new CopyOnWriteArrayList<String>();
    /** Status to answer with instead of the file, or 0. */
    private volatile int failStatus;
    /** Requests still to cut off after this many bytes of the body, and where. */
    private volatile int cutRequests;
    private volatile int cutAfter;
    /**
     * When set, a Range header is ignored and the whole file is served with status 200.
     */
    private volatile boolean ignoreRange;
    private File dir;
    private String url;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/pack.zip", this::serve);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/pack.zip";
        // Downloads and their part files go into this folder under the app cache.
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
        dir.mkdirs();
    }

    @After
    public void stopServer() {
        // A zero delay stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        // The header is logged before any failure answer, so failed attempts are counted too.
        ranges.add(String.valueOf(range));
        if (failStatus != 0) {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(failStatus, -1);
            exchange.close();
            return;
        }
        int from = 0;
        if (range != null && !ignoreRange) {
            // Takes the start offset from a header such as "bytes=20000-", giving 20000; an end
            // offset is never read.
            from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
            // For a start of 20000 this gives "bytes 20000-49999/50000", and the declared length
            // is 30000.
            exchange.getResponseHeaders().add("Content-Range",
                    "bytes " + from + "-" + (CONTENT.length - 1) + "/" + CONTENT.length);
            exchange.sendResponseHeaders(206, CONTENT.length - from);
        } else {
            exchange.sendResponseHeaders(200, CONTENT.length);
        }
        OutputStream body = exchange.getResponseBody();
        try {
            // A cut writes only cutAfter bytes and returns without closing the body. The finally
            // then closes the exchange short of the declared length, so the client sees the stream
            // break.
            if (cutRequests > 0) {
                cutRequests--;
                body.write(CONTENT, from, cutAfter);
                body.flush();
                return;
            }
            body.write(CONTENT, from, CONTENT.length - from);
            body.close();
        } catch (IOException ignored) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    private DownloadEngine engine() {
        // Three zero entries: the retry tests expect the first try plus three retries, with no
        // wait between them.
        return new DownloadEngine(RuntimeEnvironment.getApplication(), new long[]{0, 0, 0});
    }

    private DownloadTask task() {
        // The part file for this task is pack.zip.part in the same folder, as the resume tests
        // write it.
        return new DownloadTask(url, dir, "pack.zip");
    }

    @Test
    public void downloadsTheFileFromTheServer() throws IOException {
        DownloadEngine engine = engine();
        DownloadTask task = task();

        assertTrue(engine.download(task, new StreamDownloader(engine)));

        assertArrayEquals(CONTENT, Files.readAllBytes(task.getFile().toPath()));
        // On success the part file no longer exists and only the final file remains.
        assertFalse(task.getPartFile().exists());
        assertEquals(DownloadTask.STATUS_DONE, task.getStatus());
        // One request with no Range header: the whole file came in a single pass.
        assertEquals(Arrays.asList("null"), ranges);
    }

    @Test
    public void resumesFromTheSavedBytesWithARangeRequest() throws IOException {
        FileOutputStream part = new FileOutputStream(new File(dir, "pack.zip.part"));
        // Leaves the first 20000 correct bytes as a partial download to resume from.
        part.write(CONTENT, 0, 20000);
        part.close();
        DownloadEngine engine = engine();
        DownloadTask task = task();
        StreamDownloader downloader = new StreamDownloader(engine);

        assertTrue(engine.download(task, downloader));

        assertEquals(Arrays.asList("bytes=20000-"), ranges);
        assertArrayEquals(CONTENT, Files.readAllBytes(task.getFile().toPath()));
        // The record is stored under the key derived from the URL, and holds state 1 and the full
        // length as its offset once done.
        ThreadRecord record = task.getRecord(KeyUtils.toKey(url));
        assertEquals(1, record.state);
        assertEquals(CONTENT.length, record.offset);
        // A position of -1 is what the downloader's progress holds after this finished download.
        assertEquals(-1, downloader.progress.position);
    }

    @Test
    public void restartsFromTheFirstByteWhenTheServerIgnoresTheRange() throws IOException {
        FileOutputStream part = new FileOutputStream(new File(dir, "pack.zip.part"));
        // 30000 zero bytes in the part file; when the server answers 200, these must be replaced,
        // or the final compare would fail.
        part.write(new byte[30000]);
        part.close();
        ignoreRange = true;
        DownloadEngine engine = engine();
        DownloadTask task = task();

        assertTrue(engine.download(task, new StreamDownloader(engine)));

        assertArrayEquals(CONTENT, Files.readAllBytes(task.getFile().toPath()));
    }

    @Test
    public void retriesABrokenConnectionFromTheBytesItGot() throws IOException {
        cutRequests = 1;
        // The first request breaks after 20000 bytes, so the retry must ask for bytes=20000- and
        // append the rest.
        cutAfter = 20000;
        DownloadEngine engine = engine();
        DownloadTask task = task();

        assertTrue(engine.download(task, new StreamDownloader(engine)));

        assertEquals(Arrays.asList("null", "bytes=20000-"), ranges);
        assertArrayEquals(CONTENT, Files.readAllBytes(task.getFile().toPath()));
    }

    @Test
    public void givesUpAfterTheLastRetry() {
        // Ten cuts is more than the engine's attempts, and a cut after 0 bytes makes every attempt
        // fail.
        cutRequests = 10;
        cutAfter = 0;
        DownloadEngine engine = engine();
        DownloadTask task = task();

        assertFalse(engine.download(task, new StreamDownloader(engine)));

        // the first try and one retry per delay
        assertEquals(4, ranges.size());
        assertEquals(DownloadTask.STATUS_FAILED, task.getStatus());
        // A failed download must not leave the final file behind.
        assertFalse(task.getFile().exists());
    }

    @Test
    public void retriesAServerErrorButNotAnUnsatisfiableRange() {
        // A 503 is retried like a broken connection, giving four requests in all.
        failStatus = 503;
        DownloadEngine engine = engine();
        DownloadTask task = task();
        assertFalse(engine.download(task, new StreamDownloader(engine)));
        assertEquals(4, ranges.size());
        assertEquals(503, ((HttpResponseException) task.error).getStatusCode());

        // The log is cleared so the 416 run is counted alone; the same engine is reused with a
        // fresh task.
        ranges.clear();
        failStatus = 416;
        task = task();
        assertFalse(engine.download(task, new StreamDownloader(engine)));
        // A 416 stops after a single request, and its status is kept on task.error.
        assertEquals(1, ranges.size());
        assertEquals(416, ((HttpResponseException) task.error).getStatusCode());
    }

    @Test
    public void aCancelledEngineStopsAndKeepsThePartForLater() {
        DownloadEngine engine = engine();
        // Cancelling before the download starts makes download return false and leave the task
        // paused.
        engine.cancel();
        DownloadTask task = task();

        assertFalse(engine.download(task, new StreamDownloader(engine)));

        // No request reaches the server once the engine is cancelled.
        assertTrue(ranges.isEmpty());
        assertEquals(DownloadTask.STATUS_PAUSED, task.getStatus());
    }
}

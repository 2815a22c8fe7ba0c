/*
 * Runs HttpCalls and HttpClient against a com.sun HttpServer on the loopback address. Each test
 * starts a fresh server and stops it afterwards. The /echo context sends back what arrived, while
 * /text, /fail and /audio return fixed bodies. Requests made through HttpCalls deliver their
 * callbacks to the main looper, so waitFor keeps idling that looper until the expected count
 * arrives. HttpClient.enqueue calls back before it returns. The tests cover query and form
 * encoding, the session cookie, multipart file posts, failure routing, file downloads and URL
 * joining.
 */
package com.baidu.rp.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The HTTP client against a server on this machine: what it sends, and what each kind of callback
 * is told on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpCallsTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; base is built from the real port once the
        // server starts.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // echo: method, query, Cookie header and body as JSON
        server.createContext("/echo", exchange -> {
            JSONObject json = new JSONObject();
            try {
                json.put("method", exchange.getRequestMethod());
                json.put("query", exchange.getRequestURI().getRawQuery());
                json.put("cookie", exchange.getRequestHeaders().getFirst("Cookie"));
                json.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
                json.put("body", read(exchange.getRequestBody()));
            } catch (JSONException e) {
                throw new IOException(e);
            }
            reply(exchange, 200, "application/json", json.toString());
        });
        server.createContext("/text", exchange -> reply(exchange, 200, "text/plain", "not json"));
        server.createContext("/fail", exchange -> reply(exchange, 500, "text/plain", "boom"));
        server.createContext("/audio", exchange -> reply(exchange, 200, "audio/mpeg", "ID3-bytes"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsParamsAndCookieAndJsonCallbackGetsTheObject() throws Exception {
        RequestParams params = new RequestParams();
        params.put("req", "v2trans");
        params.put("query", "a b&c");
        // A null value with the flag set is left out of the request: the echoed query below holds
        // only req and query.
        params.put("imei", null, true);
        params.addHeader("Cookie", "BDUSS=abc;");
        final List<String> events = new ArrayList<>();
        final JSONObject[] answer = new JSONObject[1];
        // The trailing "?" in the URL must not produce a doubled "??" before the parameters.
        new HttpCalls().get(base + "/echo?", params, new JsonCallback<JSONObject>() {
            @Override
            protected void onStart() {
                events.add("start");
            }

            @Override
            protected void onSuccess(JSONObject response) {
                events.add("success");
                answer[0] = response;
            }

            @Override
            protected void onFinish() {
                events.add("finish");
            }
        });
        waitFor(events, 3);

        assertEquals("[start, success, finish]", events.toString());
        assertEquals("GET", answer[0].getString("method"));
        // Space is sent as %20 and "&" as %26, so the value "a b&c" stays one parameter.
        assertEquals("req=v2trans&query=a%20b%26c", answer[0].getString("query"));
        assertEquals("BDUSS=abc;", answer[0].getString("cookie"));

        // Removing the session cookie drops the Cookie header, so the POST below reaches the
        // server without one.
        params.removeSessionCookie();
        events.clear();
        new HttpCalls().post(base + "/echo", params, new JsonCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject response) {
                answer[0] = response;
            }

            @Override
            protected void onFinish() {
                events.add("finish");
            }
        });
        waitFor(events, 1);
        assertEquals("POST", answer[0].getString("method"));
        // POST sends the same encoded pairs as the body instead of the query.
        assertEquals("req=v2trans&query=a%20b%26c", answer[0].getString("body"));
        assertTrue(answer[0].isNull("cookie"));
    }

    @Test
    public void postWithAFileIsMultipartAndTextCallbacksGetTheBody() throws Exception {
        File image = File.createTempFile("img", ".jpg");
        Files.write(image.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        RequestParams params = new RequestParams();
        params.put("from", "en");
        params.putFile("image", image, "image/jpeg");
        final List<String> bodies = new ArrayList<>();
        new HttpCalls().post(base + "/echo", params, new SimpleCallback<String>() {
            @Override
            protected void onSuccess(int statusCode, String response) {
                bodies.add(statusCode + " " + response);
            }
        });
        waitFor(bodies, 1);
        String answer = bodies.get(0);
        // A SimpleCallback gets the status code and the raw body; substring(4) then strips the
        // "200 " prefix before parsing.
        assertTrue(answer.startsWith("200 {"));
        JSONObject json = new JSONObject(answer.substring(4));
        assertTrue(json.getString("type").startsWith("multipart/form-data"));
        // The file part keeps the temp file's own name and its bytes, inside a multipart/form-data
        // request.
        assertTrue(json.getString("body").contains("name=\"image\"; filename=\"" + image.getName() + "\""));
        assertTrue(json.getString("body").contains("JPEGDATA"));
    }

    @Test
    public void failuresReachOnFailureWithTheBody() throws Exception {
        final List<String> failures = new ArrayList<>();
        HttpCalls calls = new HttpCalls();
        calls.get(base + "/fail", null, new SimpleCallback<String>() {
            @Override
            protected void onSuccess(String response) {
                failures.add("unexpected success");
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                failures.add(error.getMessage() + " / " + content);
            }
        });
        waitFor(failures, 1);
        // A 500 reaches the two-argument onFailure with a message naming the status and the
        // response body as content.
        assertEquals("Response status code:500 / boom", failures.get(0));

        // a JsonCallback given no JSON fails with the text, through the one-argument form
        calls.get(base + "/text", null, new JsonCallback<JSONObject>() {
            @Override
            protected void onFailure(Throwable error) {
                failures.add(error.getClass().getSimpleName());
            }
        });
        waitFor(failures, 2);
        assertEquals("JSONException", failures.get(1));

        // nothing listens on a closed port
        int port;
        // Binding port 0 and closing the socket right away gives a port where nothing listens, so
        // the connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        calls.get("http://127.0.0.1:" + port + "/x", null, new ResponseCallback<String>() {
            @Override
            protected void onFailure(Throwable error) {
                // The refusal reaches onFailure as an IOException.
                failures.add(error instanceof IOException ? "io" : "other");
            }
        });
        waitFor(failures, 3);
        assertEquals("io", failures.get(2));
    }

    @Test
    public void fileCallbackSavesTheBodyAndGetsTheHeaders() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        // The "sub" directory does not exist beforehand, so the download must create the missing
        // parent directory.
        final File target = new File(dir, "sub/track.mp3");
        final List<String> got = new ArrayList<>();
        new HttpCalls().download(base + "/audio", null, new FileCallback<File>(target) {
            @Override
            protected void onSuccess(int statusCode, File file, Map<String, String> headers) {
                got.add(statusCode + " " + file.getName() + " " + headers.get("Content-Type"));
            }
        });
        waitFor(got, 1);
        assertEquals("200 track.mp3 audio/mpeg", got.get(0));
        assertEquals("ID3-bytes", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        // The body goes to a ".tmp" file next to the target first; success leaves only the final
        // file.
        assertFalse(new File(target.getParentFile(), "track.mp3.tmp").exists());
    }

    @Test
    public void buildUrlJoinsTheQueryToWhatTheUrlHas() {
        RequestParams params = new RequestParams();
        params.put("req", "update");
        // A missing "?" is added, a bare trailing "?" is reused, and an existing query is joined
        // with "&"; null params leave the URL unchanged.
        assertEquals("http://h/a?req=update", HttpCalls.buildUrl("http://h/a", params));
        assertEquals("http://h/a?req=update", HttpCalls.buildUrl("http://h/a?", params));
        assertEquals("http://h/a?x=1&req=update", HttpCalls.buildUrl("http://h/a?x=1", params));
        assertEquals("http://h/a", HttpCalls.buildUrl("http://h/a", null));
        // A new RequestParams holds no "req", so values put on one instance do not carry over to
        // another.
        assertNull(new RequestParams().getParams().get("req"));
    }

    @Test
    public void syncClientEnqueueTellsTheCallbackOnTheCallingThread() {
        final List<String> got = new ArrayList<>();
        new HttpClient().enqueue(base + "/text", new RequestParams(), new SimpleCallback<String>() {
            @Override
            protected void onSuccess(int statusCode, String response) {
                got.add(statusCode + " " + response);
            }
        });
        // Checked with no waitFor: HttpClient.enqueue has already called back on this thread when
        // it returns.
        assertEquals("[200 not json]", got.toString());
    }

    @Test
    public void syncClientEnqueueTellsTheFileCallbackTheSavedFile() throws Exception {
        final File target = new File(Files.createTempDirectory("dl").toFile(), "track.mp3");
        final List<String> got = new ArrayList<>();
        new HttpClient().enqueue(base + "/audio", new RequestParams(), new FileCallback<File>(target) {
            @Override
            protected void onSuccess(int statusCode, File file) {
                got.add(statusCode + " " + file.getName());
            }
        });
        assertEquals("[200 track.mp3]", got.toString());
        assertEquals("ID3-bytes", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Polls every 10 ms for up to 10 seconds. Each pass idles the main looper so callbacks posted
     * to it can run; on timeout the assertion fails with a message.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (list.size() < size && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out waiting for the callback", list.size() >= size);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads until read returns -1 at end of stream; a read of 0 bytes would also end the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        // The exact byte length is declared before writing, and closing the body stream completes
        // the exchange.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

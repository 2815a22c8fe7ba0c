// Stand-in for the product's web API (the maker's servers can't be reached): a small HTTP server on this
// machine that answers the app's endpoints from each request and the small data files in stubs/server/data.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's hosts map onto path prefixes of {@link #baseUrl()}: the API host under "transapp/", the
 * service host under "pro/", the web host under "web/". An endpoint is a path below its host plus,
 * where the app sends one, the "req" parameter ("transapp/agent.php?req=v2trans"). Parts of the app add
 * their endpoints with {@link #handle}; tests may replace an answer the same way.
 */
public final class StandInServer {

    /** Answers one request. */
    public interface Handler {
        Answer answer(Request request) throws IOException;
    }

    /** What the app sent. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        /** The sign-in session the app sent (its BDUSS cookie); "" when signed out. */
        public final String session;

        Request(String method, String path, Map<String, String> params, Map<String, byte[]> files, String session) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.files = files;
            this.session = session;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** What the server sends back. */
    public static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer json(String json) {
            return new Answer(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer status(int status) {
            return new Answer(status, "text/plain; charset=utf-8", ("status " + status).getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final File dataDir;

    private StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(workers);
        ApiAnswers.register(this);
        ReadingAnswers.register(this);
        PictureAnswers.register(this);
        FavoriteAnswers.register(this);
        SettingAnswers.register(this);
        DiscoverAnswers.register(this);
        SpeechAnswers.register(this);
        HumanTransAnswers.register(this);
        FeedAnswers.register(this);
        CollectAnswers.register(this);
        ArfaceAnswers.register(this);
        WalletAnswers.register(this);
        FirmwareAnswers.register(this);
    }

    /** Starts a server on a free port of the loopback interface. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer(findDataDir());
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    /** The server's address, ending in "/". */
    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    /** Sets the answer for a path below the base ("transapp/agent.php"), with an optional "req" value. */
    public void handle(String path, String req, Handler handler) {
        handlers.put(key(path, req), handler);
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The last request received for the path (and "req" value, if given), or null. */
    public Request lastRequest(String path, String req) {
        List<Request> list = requests();
        for (int i = list.size() - 1; i >= 0; i--) {
            Request r = list.get(i);
            if (r.path.equals(path) && (req == null || req.equals(r.param("req")))) {
                return r;
            }
        }
        return null;
    }

    /** A data file of stubs/server/data as text. */
    public String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    /** A file or folder of stubs/server/data. */
    File dataFile(String name) {
        return new File(dataDir, name);
    }

    private static String key(String path, String req) {
        return req == null || req.isEmpty() ? path : path + "?req=" + req;
    }

    private static File findDataDir() {
        String dir = System.getProperty("standin.data");
        if (dir != null) {
            return new File(dir);
        }
        File file = new File("stubs/server/data");
        return file.isDirectory() ? file : new File(System.getProperty("user.dir"), "stubs/server/data");
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = parse(exchange);
            received.add(request);
            Handler handler = handlers.get(key(request.path, request.param("req")));
            if (handler == null) {
                handler = handlers.get(request.path);
            }
            if (handler == null) {
                answer = Answer.status(404);
            } else {
                // handlers of one class share its state and answer one at a time; a test's own may wait
                synchronized (handler.getClass().getNestHost()) {
                    answer = handler.answer(request);
                }
            }
        } catch (Exception e) {
            answer = Answer.status(500);
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(answer.body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        // "transapp//fanyitj/pvstat" and "transapp/fanyitj/pvstat" are the same endpoint.
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            decodeMultipart(body, type, params, files);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
        // signed out, the app sends no BDUSS cookie; "BDUSS=null;" reads as signed out too
        java.util.regex.Matcher bduss = java.util.regex.Pattern.compile("(?:^|;)\\s*BDUSS=([^;]*)")
                .matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
        String session = bduss.find() && !bduss.group(1).equals("null") ? bduss.group(1) : "";
        return new Request(exchange.getRequestMethod(), path, params, files, session);
    }

    private static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(urlDecode(name), urlDecode(value));
        }
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void decodeMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = headerValue(headers, "name");
            if (name != null) {
                if (headerValue(headers, "filename") != null) {
                    files.put(name, content);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String name) {
        String marker = " " + name + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + name + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int start = i + marker.length();
        int end = headers.indexOf('"', start);
        return end < 0 ? null : headers.substring(start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

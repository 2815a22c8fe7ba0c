// Stand-in for the speech SDK's EventManagerFactory (the maker's ASR SDK, not served): its engine records
// 16 kHz mono PCM from the microphone and reports volume and audio; recognition is out of reach, so the
// final text it reports is the one it is given (setInput), and without one it reports that nothing was heard.
// Given an "infile" ("#Class.method()" returning an InputStream, e.g. a WAV file), it reads the audio from
// that stream instead and ends the session at its end; with a "decoder-server.url" and "decoder-server.pam"
// (the speech-translation client's session) it then asks that server for the translation of the text heard
// ("third_result").
package com.baidu.speech;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import java.util.ArrayList;
import java.util.List;

public final class EventManagerFactory {

    private static String input = "";

    private EventManagerFactory() {
    }

    /**
     * The context and name are ignored, so every name gives this recorder engine. In the SDK, a
     * name such as "wp" gives a wake-up engine instead.
     */
    public static EventManager create(Context context, String name) {
        return new Engine();
    }

    /** The text the engine reports as heard at the end of the next sessions. */
    public static void setInput(String text) {
        // The SDK's factory has no such setter. Here a null text counts as empty, and the text
        // holds for every engine until it is set again.
        input = text == null ? "" : text;
    }

    private static final class Engine implements EventManager {
        private static final int RATE = 16000;
        private final List<EventListener> listeners = new ArrayList<EventListener>();
        private final Handler main = new Handler(Looper.getMainLooper());
        private volatile boolean recording;
        private boolean acceptAudio;
        private InputStream infile;
        private JSONObject startParams;
        private Thread thread;

        @Override
        public synchronized void registerListener(EventListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public synchronized void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            // Any command other than start, stop and cancel is ignored here and produces no event,
            // while the SDK also accepts other commands.
            if ("asr.start".equals(name)) {
                stopRecording();
                JSONObject json = parse(params);
                // Only "accept-audio-data", "infile" and the two decoder-server keys are read.
                // Other start options that the SDK uses, such as a model or endpoint-detection
                // setting, change nothing here.
                acceptAudio = json.optBoolean("accept-audio-data");
                startParams = json;
                infile = openInfile(json.optString("infile"));
                recording = true;
                post("asr.ready", "{}", null);
                thread = new Thread(this::record, "asr-standin");
                thread.start();
            } else if ("asr.stop".equals(name)) {
                if (!stopRecording()) {
                    return;
                }
                if (startParams != null && !startParams.optString("infile").isEmpty()) {
                    new Thread(this::finish, "asr-standin-finish").start();
                } else {
                    finish();
                }
            } else if ("asr.cancel".equals(name)) {
                stopRecording();
                post("asr.cancel", "{}", null);
            }
        }

        /** Ends a session: the text heard, the speech server's translation if one is set, then finish. */
        private void finish() {
            {
                post("asr.end", "{}", null);
                String text = input;
                String server = startParams == null ? "" : startParams.optString("decoder-server.url");
                String pam = startParams == null ? "" : startParams.optString("decoder-server.pam");
                boolean streamed = startParams != null && !startParams.optString("infile").isEmpty();
                if (streamed && !server.isEmpty() && !pam.isEmpty()) {
                    String third = askServer(server, pam, text);
                    if (third == null) {
                        post("asr.finish", "{\"error\":2,\"sub_error\":2100}", null);
                        return;
                    }
                    try {
                        post("asr.partial", new JSONObject().put("result_type", "third_result").toString(),
                                third.getBytes("UTF-8"));
                    } catch (Exception ignored) {
                        // UTF-8 and a one-string JSONObject always work
                    }
                    post("asr.finish", "{\"error\":0,\"sub_error\":0}", null);
                    return;
                }
                // With no text set, the session finishes with error 0 and no result, where the SDK
                // reports an error when nothing was recognised.
                if (!text.isEmpty()) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("result_type", "final_result");
                        result.put("best_result", text);
                        result.put("results_recognition", new JSONArray().put(text));
                        post("asr.partial", result.toString(), null);
                    } catch (Exception ignored) {
                        // a JSONObject with string values always builds
                    }
                }
                // No "asr.exit" event follows "asr.finish" in this stub, unlike the SDK, which
                // sends one when the session ends.
                post("asr.finish", "{\"error\":0,\"sub_error\":0}", null);
            }
        }

        /** Posts the start pair, the text heard and the engine's key to the speech-translation server. */
        private static String askServer(String server, String pam, String text) {
            HttpURLConnection conn = null;
            try {
                StringBuilder form = new StringBuilder("text=").append(URLEncoder.encode(text, "UTF-8"));
                JSONObject json = new JSONObject(pam);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    form.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=')
                            .append(URLEncoder.encode(json.optString(key), "UTF-8"));
                }
                conn = (HttpURLConnection) new URL(server).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
                if (conn.getResponseCode() != 200) {
                    return null;
                }
                return new String(readAll(conn.getInputStream()), "UTF-8");
            } catch (Exception e) {
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private static byte[] readAll(InputStream in) throws java.io.IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        }

        /** "#pkg.Class.method()": the stream a static method of the app gives. */
        private static InputStream openInfile(String infile) {
            if (infile == null || !infile.startsWith("#") || !infile.endsWith("()")) {
                return null;
            }
            String call = infile.substring(1, infile.length() - 2);
            int dot = call.lastIndexOf('.');
            try {
                Object stream = Class.forName(call.substring(0, dot)).getMethod(call.substring(dot + 1)).invoke(null);
                return stream instanceof InputStream ? (InputStream) stream : null;
            } catch (Exception e) {
                return null;
            }
        }

        private boolean stopRecording() {
            boolean was = recording;
            recording = false;
            Thread t = thread;
            thread = null;
            if (t != null && t != Thread.currentThread()) {
                try {
                    t.join(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return was;
        }

        private void record() {
            if (infile != null) {
                readInfile(infile);
                return;
            }
            AudioRecord recorder = null;
            try {
                int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), RATE / 10 * 2);
                // If the recorder cannot be made or started, no error event follows, unlike the
                // SDK, which ends the session with a recording error itself.
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size);
                recorder.startRecording();
                post("asr.begin", "{}", null);
                byte[] buffer = new byte[RATE / 10 * 2];
                // The loop runs until stop or cancel. Unlike the SDK, nothing here ends the
                // session when the speaker falls silent.
                while (recording) {
                    int n = recorder.read(buffer, 0, buffer.length);
                    if (n <= 0) {
                        Thread.sleep(100);
                        continue;
                    }
                    byte[] chunk = new byte[n];
                    System.arraycopy(buffer, 0, chunk, 0, n);
                    // Only "volume-percent" is sent, whereas the SDK's volume event also carries a
                    // "volume" field.
                    post("asr.volume", "{\"volume-percent\":" + volumePercent(chunk) + "}", null);
                    if (acceptAudio) {
                        post("asr.audio", "{}", chunk);
                    }
                    // a microphone delivers its audio in real time
                    Thread.sleep(n * 1000L / (RATE * 2));
                }
            } catch (Exception e) {
                // no microphone here: the session still ends through stop or cancel
            } finally {
                if (recorder != null) {
                    try {
                        recorder.stop();
                    } catch (Exception ignored) {
                        // never started
                    }
                    recorder.release();
                }
            }
        }

        /** Reads the given stream (a WAV header is skipped) as the microphone's audio, then ends the session. */
        private void readInfile(InputStream in) {
            post("asr.begin", "{}", null);
            byte[] buffer = new byte[RATE / 10 * 2];
            boolean first = true;
            try {
                int n;
                while (recording && (n = in.read(buffer)) > 0) {
                    int from = 0;
                    if (first && n >= 44 && buffer[0] == 'R' && buffer[1] == 'I' && buffer[2] == 'F' && buffer[3] == 'F') {
                        from = 44;
                    }
                    first = false;
                    byte[] chunk = new byte[n - from];
                    System.arraycopy(buffer, from, chunk, 0, chunk.length);
                    post("asr.volume", "{\"volume-percent\":" + volumePercent(chunk) + "}", null);
                    if (acceptAudio) {
                        post("asr.audio", "{}", chunk);
                    }
                }
            } catch (Exception e) {
                // a closed stream ends the audio like its end does
            }
            synchronized (this) {
                if (!recording) {
                    return;
                }
                recording = false;
                thread = null;
            }
            finish();
        }

        /** Peak amplitude of 16-bit little-endian samples, as a percentage of full scale. */
        private static int volumePercent(byte[] pcm) {
            int peak = 0;
            for (int i = 0; i + 1 < pcm.length; i += 2) {
                int s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                peak = Math.max(peak, Math.abs(s));
            }
            return peak * 100 / 32768;
        }

        private void post(String name, String params, byte[] data) {
            main.post(() -> {
                List<EventListener> copy;
                synchronized (Engine.this) {
                    copy = new ArrayList<EventListener>(listeners);
                }
                for (EventListener l : copy) {
                    l.onEvent(name, params, data, 0, data == null ? 0 : data.length);
                }
            });
        }

        private static JSONObject parse(String params) {
            try {
                return params == null ? new JSONObject() : new JSONObject(params);
            } catch (Exception e) {
                return new JSONObject();
            }
        }
    }
}

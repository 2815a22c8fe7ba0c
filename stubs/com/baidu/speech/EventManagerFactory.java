// Stand-in for the speech SDK's EventManagerFactory (the maker's ASR SDK, not served): its engine records
// 16 kHz mono PCM from the microphone and reports volume and audio; recognition is out of reach, so the
// final text it reports is the one it is given (setInput), and without one it reports that nothing was heard.
package com.baidu.speech;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class EventManagerFactory {

    private static String input = "";

    private EventManagerFactory() {
    }

    public static EventManager create(Context context, String name) {
        return new Engine();
    }

    /** The text the engine reports as heard at the end of the next sessions. */
    public static void setInput(String text) {
        input = text == null ? "" : text;
    }

    private static final class Engine implements EventManager {
        private static final int RATE = 16000;
        private final List<EventListener> listeners = new ArrayList<EventListener>();
        private final Handler main = new Handler(Looper.getMainLooper());
        private volatile boolean recording;
        private boolean acceptAudio;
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
            if ("asr.start".equals(name)) {
                stopRecording();
                JSONObject json = parse(params);
                acceptAudio = json.optBoolean("accept-audio-data");
                recording = true;
                post("asr.ready", "{}", null);
                thread = new Thread(this::record, "asr-standin");
                thread.start();
            } else if ("asr.stop".equals(name)) {
                if (!stopRecording()) {
                    return;
                }
                post("asr.end", "{}", null);
                String text = input;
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
                post("asr.finish", "{\"error\":0,\"sub_error\":0}", null);
            } else if ("asr.cancel".equals(name)) {
                stopRecording();
                post("asr.cancel", "{}", null);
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
            AudioRecord recorder = null;
            try {
                int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), RATE / 10 * 2);
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size);
                recorder.startRecording();
                post("asr.begin", "{}", null);
                byte[] buffer = new byte[RATE / 10 * 2];
                while (recording) {
                    int n = recorder.read(buffer, 0, buffer.length);
                    if (n <= 0) {
                        Thread.sleep(100);
                        continue;
                    }
                    byte[] chunk = new byte[n];
                    System.arraycopy(buffer, 0, chunk, 0, n);
                    post("asr.volume", "{\"volume-percent\":" + volumePercent(chunk) + "}", null);
                    if (acceptAudio) {
                        post("asr.audio", "{}", chunk);
                    }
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

// Stand-in for the product's speech endpoints: text-to-speech (the "tts" request and the speech SDK's tts
// address) answers a WAV made from the text, a short tone per character; speech translation (the
// recognition engine's decoder server) translates the text the engine heard, as text translation does.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SpeechAnswers {

    private static final int RATE = 16000;
    private static final int SAMPLES_PER_CHAR = RATE / 10;

    private SpeechAnswers() {
    }

    public static void register(StandInServer server) {
        Map<String, Map<String, String>> glossary = new LinkedHashMap<>();
        server.handle("transapp/agent.php", "tts", r -> tts(r.param("text")));
        server.handle("api/trans/sdk/tts", null, r -> tts(r.param("q")));
        server.handle("speech/v2", null, r -> StandInServer.Answer.json(speechTranslation(server, glossary, r)));
    }

    private static StandInServer.Answer tts(String text) {
        if (text.trim().isEmpty()) {
            return new StandInServer.Answer(200, "application/json",
                    "{\"error\":1,\"errmsg\":\"empty text\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return new StandInServer.Answer(200, "audio/wav", wav(text));
    }

    /** 16 kHz mono 16-bit PCM: a tenth of a second per character, its pitch taken from the character. */
    static byte[] wav(String text) {
        int count = text.codePointCount(0, text.length());
        ByteBuffer pcm = ByteBuffer.allocate(count * SAMPLES_PER_CHAR * 2).order(ByteOrder.LITTLE_ENDIAN);
        text.codePoints().forEach(c -> {
            double freq = Character.isWhitespace(c) ? 0 : 300 + c % 500;
            for (int i = 0; i < SAMPLES_PER_CHAR; i++) {
                pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * freq * i / RATE)));
            }
        });
        byte[] data = pcm.array();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array(), 0, 44);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    /** The engine sends the pair it was started with and the text it heard. */
    private static String speechTranslation(StandInServer server, Map<String, Map<String, String>> glossary,
                                            StandInServer.Request r) throws java.io.IOException {
        String text = r.param("text").trim();
        if (text.isEmpty()) {
            return "{\"error\":0,\"asr_error\":3301}";
        }
        String from = r.param("from");
        String to = r.param("to");
        String dst = ApiAnswers.translate(server, glossary, text, from, to);
        return "{\"error\":0,\"from\":" + ApiAnswers.Json.quote(from) + ",\"to\":" + ApiAnswers.Json.quote(to)
                + ",\"trans_result\":[{\"src\":" + ApiAnswers.Json.quote(text)
                + ",\"dst\":" + ApiAnswers.Json.quote(dst) + "}]}";
    }
}

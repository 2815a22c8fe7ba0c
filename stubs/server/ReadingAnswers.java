// Stand-in for the product's follow-reading endpoints: passages for the punch-reading pager from
// data/punchreading.json, their reading records, and read-aloud scoring from the texts it is given.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class ReadingAnswers {

    private ReadingAnswers() {
    }

    public static void register(StandInServer server) {
        server.handle("transapp/comment/articleinfo", null, r -> json(() -> articleInfo(server, r)));
        server.handle("transapp/comment/getlistv2", null, r -> json(() -> records(server, r)));
        server.handle("transapp/comment/add", null, r -> StandInServer.Answer.json(
                "{\"errno\":0,\"data\":{\"cid\":" + (9100 + server.requests().size()) + "}}"));
        server.handle("transapp/comment/like", null, r -> StandInServer.Answer.json("{\"errno\":0}"));
        server.handle("transapp/comment/del", null, r -> StandInServer.Answer.json("{\"errno\":0}"));
        server.handle("transapp/module/evalmatch", null, r -> StandInServer.Answer.json(
                "{\"errno\":0,\"data\":{\"match\":" + match(r.param("ori"), r.param("comp")) + "}}"));
        // Judging pronunciation from the audio is out of reach: the app then scores by the texts.
        server.handle("transapp/api/steval", null, r -> StandInServer.Answer.json(
                "{\"errno\":1,\"errmsg\":\"audio evaluation unavailable\"}"));
        server.handle("transapp/appactivity", null, r -> json(() -> activities(server)));
        server.handle("transapp/comment/audiolist", null, r -> json(() -> audioList(server)));
        server.handle("transapp/comment/audio", null, r -> new StandInServer.Answer(200, "audio/wav",
                SpeechAnswers.wav(passage(server, number(r.param("passageId"))).optString("contentSrc"))));
    }

    private static StandInServer.Answer json(Callable<String> body) throws IOException {
        try {
            return StandInServer.Answer.json(body.call());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Passages from passageId on (first request) or after lastId, cnt of them. */
    static String articleInfo(StandInServer server, StandInServer.Request r) throws Exception {
        JSONObject file = new JSONObject(server.readData("punchreading.json"));
        JSONArray passages = file.getJSONArray("passages");
        long passageId = number(r.param("passageId"));
        long lastId = number(r.param("lastId"));
        int cnt = (int) Math.max(1, number(r.param("cnt")));
        int from = 0;
        for (int i = 0; i < passages.length(); i++) {
            long id = passages.getJSONObject(i).getLong("passageId");
            if (lastId != 0 ? id == lastId : id == passageId) {
                from = lastId != 0 ? i + 1 : i;
                break;
            }
            if (lastId != 0 && i == passages.length() - 1) {
                from = passages.length();
            }
        }
        JSONArray list = new JSONArray();
        for (int i = from; i < passages.length() && list.length() < cnt; i++) {
            JSONObject p = new JSONObject(passages.getJSONObject(i).toString());
            p.remove("records");
            list.put(p);
        }
        JSONObject data = new JSONObject();
        data.put("actPic", file.optString("actPic"));
        data.put("actUrl", file.optString("actUrl"));
        data.put("list", list);
        return new JSONObject().put("errno", 0).put("data", data).toString();
    }

    /** The activity centre's campaigns, with the server's clock as cur_date for the end-time check. */
    static String activities(StandInServer server) throws Exception {
        JSONObject file = new JSONObject(server.readData("activitycenter.json"));
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new java.util.Date());
        return file.put("error", 0).put("cur_date", now).toString();
    }

    /** The passages read aloud: one audio per passage, its text spoken by the server's voice. */
    static String audioList(StandInServer server) throws Exception {
        JSONArray passages = new JSONObject(server.readData("punchreading.json")).getJSONArray("passages");
        JSONArray list = new JSONArray();
        for (int i = 0; i < passages.length(); i++) {
            JSONObject p = passages.getJSONObject(i);
            list.put(new JSONObject().put("passageId", p.getLong("passageId")).put("body", p.optString("contentSrc"))
                    .put("audioTime", p.optInt("timeCost")).put("thumbUrl", "")
                    .put("audioUrl", server.baseUrl() + "transapp/comment/audio?passageId=" + p.getLong("passageId")));
        }
        return new JSONObject().put("errno", 0).put("data", new JSONObject().put("list", list)).toString();
    }

    private static JSONObject passage(StandInServer server, long id) throws IOException {
        try {
            JSONArray passages = new JSONObject(server.readData("punchreading.json")).getJSONArray("passages");
            for (int i = 0; i < passages.length(); i++) {
                if (passages.getJSONObject(i).getLong("passageId") == id) {
                    return passages.getJSONObject(i);
                }
            }
            return new JSONObject();
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    static String records(StandInServer server, StandInServer.Request r) throws Exception {
        JSONArray passages = new JSONObject(server.readData("punchreading.json")).getJSONArray("passages");
        JSONArray list = new JSONArray();
        for (int i = 0; i < passages.length(); i++) {
            JSONObject p = passages.getJSONObject(i);
            if (p.getLong("passageId") == number(r.param("passageId"))) {
                list = p.optJSONArray("records") == null ? list : p.getJSONArray("records");
            }
        }
        return new JSONObject().put("errno", 0).put("data", new JSONObject().put("list", list)).toString();
    }

    /** Percentage of the original's words read, in order (longest common subsequence of words). */
    static int match(String original, String spoken) {
        List<String> a = words(original);
        List<String> b = words(spoken);
        if (a.isEmpty()) {
            return 0;
        }
        int[][] lcs = new int[a.size() + 1][b.size() + 1];
        for (int i = 1; i <= a.size(); i++) {
            for (int j = 1; j <= b.size(); j++) {
                lcs[i][j] = a.get(i - 1).equals(b.get(j - 1)) ? lcs[i - 1][j - 1] + 1
                        : Math.max(lcs[i - 1][j], lcs[i][j - 1]);
            }
        }
        return Math.round(100f * lcs[a.size()][b.size()] / a.size());
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String w : (text == null ? "" : text).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}']+")) {
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        return words;
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

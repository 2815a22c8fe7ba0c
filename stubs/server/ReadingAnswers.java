// Stand-in for the product's follow-reading endpoints: passages for the punch-reading pager from
// data/punchreading.json, their reading records, and read-aloud scoring from the texts it is given.
// Comments, likes and deletions are what the server was sent (its log of comment/add, like and del): the
// records of a passage and the user's own posts (mine, for the Me tab's pages) are answered from it. Also the
// survey a page offers (flowdata?req=question_inv, the "surveys" of data/punchreading.json) and its page.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Answers the follow-reading, comment, survey, activity and audio endpoints from data files, which
 * each call reads through server.readData, and from the server's request log. Posts replays that
 * log in order, so a posted comment's cid is CID_BASE plus its place in the log, the same way the
 * add handler computes it. Likes and deletions found there are applied both to a passage's records
 * and to mine. articleInfo pages passages by passageId or lastId and points each one at its
 * picture and audio routes. match scores a reading as the share of the original's words found in
 * order, by longest common subsequence: original "a b c d" read as "a c d" gives 3 of 4, which is
 * 75. Numbers that fail to parse count as 0.
 */
public final class ReadingAnswers {

    /** A posted comment's cid: this plus its place in the server's log. */
    private static final int CID_BASE = 9101;

    private ReadingAnswers() {
    }

    public static void register(StandInServer server) {
        server.handle("transapp/comment/articleinfo", null, r -> json(() -> articleInfo(server, r)));
        server.handle("transapp/comment/getlistv2", null, r -> json(() -> records(server, r)));
        server.handle("transapp/comment/add", null, r -> StandInServer.Answer.json(
                "{\"errno\":0,\"data\":{\"cid\":" + (CID_BASE + server.requests().indexOf(r)) + "}}"));
        server.handle("transapp/comment/like", null, r -> StandInServer.Answer.json("{\"errno\":0}"));
        server.handle("transapp/comment/del", null, r -> StandInServer.Answer.json("{\"errno\":0}"));
        server.handle("transapp/module/evalmatch", null, r -> StandInServer.Answer.json(
                "{\"errno\":0,\"data\":{\"match\":" + match(r.param("ori"), r.param("comp")) + "}}"));
        // Judging pronunciation from the audio is out of reach: the app then scores by the texts.
        server.handle("transapp/api/steval", null, r -> StandInServer.Answer.json(
                "{\"errno\":1,\"errmsg\":\"audio evaluation unavailable\"}"));
        server.handle("transapp/flowdata", "question_inv", r -> json(() -> survey(server, r.param("source"))));
        server.handle("web/survey", null, r -> new StandInServer.Answer(200, "text/html; charset=utf-8",
                surveyPage(server, r.param("source")).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        server.handle("transapp/appactivity", null, r -> json(() -> activities(server)));
        server.handle("transapp/comment/audiolist", null, r -> json(() -> audioList(server)));
        // the data folder's pictures, by name
        for (java.io.File file : server.dataFile("").listFiles((dir, name) -> name.matches(".*\\.(png|jpe?g|gif|webp)"))) {
            server.handle("reading/" + file.getName(), null, r -> new StandInServer.Answer(200,
                    "image/" + file.getName().replaceAll(".*\\.", "").replace("jpg", "jpeg"),
                    java.nio.file.Files.readAllBytes(file.toPath())));
        }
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
            JSONObject passage = new JSONObject(passages.getJSONObject(i).toString());
            passage.remove("records");
            // the page waits for its background picture and the passage read aloud
            passage.put("bjPic", picture(server, passage.optString("bjPic")))
                    .put("audioUrl", server.baseUrl() + "transapp/comment/audio?passageId=" + passage.getLong("passageId"));
            list.put(passage);
        }
        JSONObject data = new JSONObject();
        data.put("actPic", file.optString("actPic"));
        data.put("actUrl", file.optString("actUrl"));
        data.put("list", list);
        return new JSONObject().put("errno", 0).put("data", data).toString();
    }

    /** A passage's picture: an address as it is, else the data folder's picture of that name. */
    static String picture(StandInServer server, String bjPic) {
        return bjPic.contains("://") ? bjPic : server.baseUrl() + "reading/" + bjPic;
    }

    /** The survey data/punchreading.json offers on the page (source), with its page's address; none when empty. */
    static String survey(StandInServer server, String source) throws IOException {
        try {
            JSONObject survey = new JSONObject(server.readData("punchreading.json")).getJSONObject("surveys").optJSONObject(source);
            JSONObject data = survey == null ? new JSONObject()
                    : new JSONObject(survey.toString()).put("url", server.baseUrl() + "web/survey?source=" + source);
            return new JSONObject().put("errno", 0).put("data", data).toString();
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** The survey's page: its title and text. */
    static String surveyPage(StandInServer server, String source) throws IOException {
        try {
            JSONObject survey = new JSONObject(survey(server, source)).getJSONObject("data");
            return "<html><body><h1>" + survey.optString("title") + "</h1><p>" + survey.optString("content") + "</p></body></html>";
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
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
            JSONObject passage = passages.getJSONObject(i);
            list.put(new JSONObject().put("passageId", passage.getLong("passageId")).put("body", passage.optString("contentSrc"))
                    .put("audioTime", passage.optInt("timeCost")).put("thumbUrl", "")
                    .put("audioUrl", server.baseUrl() + "transapp/comment/audio?passageId=" + passage.getLong("passageId")));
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

    /**
     * The commented article's title (body) and type: a passage of data/punchreading.json, a home-feed card of
     * data/feed.json or banners.json, or article k of a column of data/funnyvideo.json (passageId zid * 1000 + k).
     */
    private static JSONObject article(StandInServer server, long id) throws Exception {
        JSONObject passage = passage(server, id);
        if (passage.has("contentSrc")) {
            return new JSONObject().put("body", passage.optString("contentSrc")).put("type", passage.optInt("type", 2));
        }
        JSONObject card = FeedAnswers.passage(server, String.valueOf(id)).optJSONObject("data");
        if (card != null) {
            return card;
        }
        JSONArray columns = new JSONObject(server.readData("funnyvideo.json")).getJSONArray("columns");
        for (int i = 0; i < columns.length(); i++) {
            JSONObject column = columns.getJSONObject(i);
            if (Long.parseLong(column.getString("zid")) == id / 1000 && id % 1000 >= 1 && id % 1000 <= column.getInt("articles")) {
                return new JSONObject().put("body", column.getString("name") + " " + id % 1000).put("type", 1);
            }
        }
        return new JSONObject();
    }

    static String records(StandInServer server, StandInServer.Request r) throws Exception {
        JSONArray passages = new JSONObject(server.readData("punchreading.json")).getJSONArray("passages");
        JSONArray list = new JSONArray();
        for (int i = 0; i < passages.length(); i++) {
            JSONObject passage = passages.getJSONObject(i);
            if (passage.getLong("passageId") == number(r.param("passageId"))) {
                list = passage.optJSONArray("records") == null ? list : passage.getJSONArray("records");
            }
        }
        Posts posts = new Posts(server);
        for (Map.Entry<String, StandInServer.Request> post : posts.of("4")) {
            if (post.getValue().param("aid").equals(r.param("passageId"))) {
                list.put(new JSONObject().put("cid", number(post.getKey())).put("userName", post.getValue().param("appNick"))
                        .put("userPic", "").put("audioUrl", post.getValue().param("audiourl")).put("like", 0).put("isLike", 0)
                        .put("score", number(post.getValue().param("score"))).put("isOwn", 1));
            }
        }
        JSONArray kept = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject record = list.getJSONObject(i);
            String cid = record.optString("cid");
            if (!posts.deleted.contains(cid)) {
                kept.put(posts.liked.contains(cid)
                        ? record.put("like", record.optInt("like") + 1).put("isLike", 1) : record);
            }
        }
        return new JSONObject().put("errno", 0).put("data", new JSONObject().put("list", kept)).toString();
    }

    /** The user's own posts of the input types, newest first, 20 a page after lastid. */
    static StandInServer.Answer mine(StandInServer server, StandInServer.Request r, String... inputTypes)
            throws IOException {
        return json(() -> {
            Posts all = new Posts(server);
            List<Map.Entry<String, StandInServer.Request>> posts = all.of(inputTypes);
            java.util.Collections.reverse(posts);
            JSONArray list = new JSONArray();
            boolean after = r.param("lastid").isEmpty();
            for (Map.Entry<String, StandInServer.Request> post : posts) {
                StandInServer.Request comment = post.getValue();
                if (after && list.length() < 20) {
                    JSONObject passage = article(server, number(comment.param("aid")));
                    // a follow-reading post (4) sends its length in milliseconds, a voice post (2) in seconds
                    long seconds = "4".equals(comment.param("inputtype")) ? Math.round(number(comment.param("audiotime")) / 1000.0)
                            : number(comment.param("audiotime"));
                    list.put(new JSONObject().put("cid", post.getKey()).put("comments", comment.param("text"))
                            .put("audio_url", comment.param("audiourl")).put("audio_time", seconds)
                            .put("likes", all.liked.contains(post.getKey()) ? 1 : 0).put("status", 0)
                            .put("create_time", comment.param("timestamp").isEmpty() ? String.valueOf(System.currentTimeMillis() / 1000)
                                    : comment.param("timestamp"))
                            .put("ainfo", new JSONObject().put("passage_id", number(comment.param("aid")))
                                    .put("body", passage.optString("body")).put("type", passage.optInt("type", 2))));
                }
                after |= post.getKey().equals(r.param("lastid"));
            }
            return new JSONObject().put("errno", 0).put("data", new JSONObject().put("cpp", 20).put("total", posts.size())
                    .put("user_name", r.param("appNick")).put("list", list)).toString();
        });
    }

    /** The server's log read as comments posted (by cid, oldest first) and the cids liked and deleted since. */
    private static final class Posts {
        final Map<String, StandInServer.Request> posted = new LinkedHashMap<>();
        final Set<String> liked = new HashSet<>();
        final Set<String> deleted = new HashSet<>();

        Posts(StandInServer server) {
            List<StandInServer.Request> log = server.requests();
            for (int i = 0; i < log.size(); i++) {
                StandInServer.Request logged = log.get(i);
                if (logged.path.equals("transapp/comment/add")) {
                    posted.put(String.valueOf(CID_BASE + i), logged);
                } else if (logged.path.equals("transapp/comment/like")) {
                    liked.add(logged.param("cid"));
                } else if (logged.path.equals("transapp/comment/del")) {
                    deleted.add(logged.param("cid"));
                }
            }
            posted.keySet().removeAll(deleted);
        }

        List<Map.Entry<String, StandInServer.Request>> of(String... inputTypes) {
            List<Map.Entry<String, StandInServer.Request>> list = new ArrayList<>();
            for (Map.Entry<String, StandInServer.Request> post : posted.entrySet()) {
                if (Arrays.asList(inputTypes).contains(post.getValue().param("inputtype"))) {
                    list.add(post);
                }
            }
            return list;
        }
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

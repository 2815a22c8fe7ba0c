// Stand-in for the product's web API: the endpoints of the Me tab, profile editing, the skin centre, the points
// sign-in, the user's own posts (those ReadingAnswers keeps) and the offline packs, answered from the request,
// data/me.json and data/offline.json; profiles and sign-ins are kept per device while the server runs; no order is ever paid.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingAnswers {

    /** Edit answers: the name is not allowed. */
    static final int ERRNO_ILLEGAL_NAME = 3105;

    private final StandInServer server;
    /** Profile fields set through the profile edit, by device (cuid). */
    private final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<>();
    /** Sign-ins by device: the last day signed in, the run of days and the points. */
    private final Map<String, long[]> checkIns = new ConcurrentHashMap<>();

    private SettingAnswers(StandInServer server) {
        this.server = server;
    }

    public static void register(StandInServer server) {
        SettingAnswers answers = new SettingAnswers(server);
        server.handle("transapp/comment/my", null, r -> json(answers.myCounts(r)));
        server.handle("transapp/user/userinfo", "edit", r -> json(answers.editUserInfo(r)));
        server.handle("transapp/user/userinfo", "search", r -> json(answers.searchUserInfo(r)));
        server.handle("transapp/user/skin", null, r -> json(answers.skins()));
        // The pages of the signed-in user's own posts: what was posted on this server (text 1, audio 2 and 4).
        server.handle("transapp/comment/mytext", null, r -> ReadingAnswers.mine(server, r, "1"));
        server.handle("transapp/comment/myaudio", null, r -> ReadingAnswers.mine(server, r, "2", "4"));
        server.handle("transapp/comment/notice", null, r -> StandInServer.Answer.json(
                "{\"errno\":0,\"data\":{\"timestamp\":" + System.currentTimeMillis() / 1000 + ",\"list\":[]}}"));
        server.handle("transapp/jifenint", "qiandao", r -> json(answers.checkIn(r)));
        server.handle("transapp/jifenint", "get_auth_url", r -> StandInServer.Answer.json(
                "{\"error\":0,\"data\":{\"auth_url\":\"" + server.baseUrl() + "web/mall\"}}"));
        // Offline packs: the list is data/offline.json; ordering and paying are out of reach, so every order
        // and every red-packet purchase is refused and nothing is ever paid.
        server.handle("transapp/agent.php", "update", r -> "offline".equals(r.param("type"))
                ? StandInServer.Answer.json(answers.data("offline.json").toString())
                : StandInServer.Answer.json(answers.data("update.json").toString()));
        // The pages update.json points at (free data card, satisfaction survey, spelling contest): plain pages.
        String[][] pages = {{"bdcard", "Free data"}, {"questionnaire", "Satisfaction survey"}, {"spell", "Spelling contest"}};
        for (String[] page : pages) {
            server.handle("web/" + page[0], null, r -> new StandInServer.Answer(200, "text/html; charset=utf-8",
                    ("<html><head><title>" + page[1] + "</title></head><body><h1>" + page[1] + "</h1></body></html>")
                            .getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        }
        String refused = "{\"errno\":2001,\"error\":2001,\"error_msg\":\"payment is not available\"}";
        server.handle("transapp/order", null, r -> StandInServer.Answer.json(refused));
        server.handle("transapp/androidOrder", null, r -> StandInServer.Answer.json(refused));
        server.handle("transapp/appactivityint", "query_config_and_distribute_packet", r -> StandInServer.Answer.json(
                "{\"error\":0,\"data\":{\"ID\":0,\"IsActive\":0,\"Title\":\"\"}}"));
        server.handle("transapp/appactivityint", "buy_offlinepack", r -> StandInServer.Answer.json(refused));
        for (String name : new String[]{"blue", "pink"}) {
            server.handle("web/skin/" + name + ".png", null, r -> new StandInServer.Answer(200, "image/png",
                    Files.readAllBytes(new File(dataDir(), "skin_" + name + ".png").toPath())));
        }
    }

    private static StandInServer.Answer json(JSONObject json) {
        return StandInServer.Answer.json(json.toString());
    }

    private static File dataDir() {
        String dir = System.getProperty("standin.data");
        if (dir != null) {
            return new File(dir);
        }
        File file = new File("stubs/server/data");
        return file.isDirectory() ? file : new File(System.getProperty("user.dir"), "stubs/server/data");
    }

    /** data/me.json with the server's own address put in for "{base}". */
    private JSONObject data() throws IOException {
        return data("me.json");
    }

    /** A data file with the server's own address put in for "{base}" and the time for "{now}". */
    private JSONObject data(String name) throws IOException {
        try {
            return new JSONObject(server.readData(name).replace("{base}", server.baseUrl())
                    .replace("{now}", String.valueOf(System.currentTimeMillis() / 1000)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * The daily sign-in of the points page: the first sign-in of a day adds the day's points (the longer
     * the run of days, the more), a second one that day adds nothing.
     */
    private JSONObject checkIn(StandInServer.Request r) throws IOException {
        try {
            int[] grades = {5, 10, 15, 20, 25, 30, 35};
            long today = System.currentTimeMillis() / 86400000L;
            String device = r.param("cuid");
            long[] state = checkIns.computeIfAbsent(device, d -> new long[]{-2, 0, 0});
            boolean first;
            synchronized (state) {
                first = state[0] != today;
                if (first) {
                    state[1] = state[0] == today - 1 ? state[1] + 1 : 1;
                    state[0] = today;
                    state[2] += grades[(int) Math.min(state[1], grades.length) - 1];
                }
            }
            JSONArray jifen = new JSONArray();
            for (int grade : grades) {
                jifen.put(grade);
            }
            JSONObject conf = new JSONObject().put("desc", "每天签到领积分，连续签到积分更多").put("jifen", jifen)
                    .put("desc_en", "Sign in every day for points; the more days in a row, the more points.");
            JSONObject data = new JSONObject().put("is_qd_success", first ? 1 : 0)
                    .put("continous_qd_days", state[1]).put("conf", conf)
                    .put("account", new JSONObject().put("JifenBalance", state[2]));
            return new JSONObject().put("error", 0).put("data", data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The Me tab's counts and activity list; the nickname is the one this device set, else the one it sent. */
    private JSONObject myCounts(StandInServer.Request r) throws IOException {
        try {
            JSONObject data = new JSONObject();
            data.put("act", data().getJSONArray("activities"));
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("video_cnt", String.valueOf(DiscoverAnswers.videoCount(server, r)));
            data.put("notice_cnt", "0");
            data.put("new_notice_cnt", "0");
            String nick = profile(r.param("cuid")).get("username");
            data.put("appNick", nick != null ? nick : r.param("appNick"));
            return new JSONObject().put("error", 0).put("data", data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Keeps one profile field of the device: a nickname of 2 to 20 characters that is not all digits, a
     * signature of at most 255, a birthday (yyyy-MM-dd, the age follows from it), or the id of a gender or
     * of one of the options the profile offers; anything else is refused.
     */
    private JSONObject editUserInfo(StandInServer.Request r) throws IOException {
        try {
            String type = r.param("type");
            String value = r.param("value").trim();
            boolean ok;
            if ("username".equals(type)) {
                ok = value.length() >= 2 && value.length() <= 20 && !value.matches("\\d+");
            } else if ("userdetail".equals(type)) {
                ok = value.length() <= 255;
            } else if ("birthday".equals(type)) {
                ok = value.matches("\\d{4}-\\d{1,2}-\\d{1,2}");
            } else if ("sex".equals(type)) {
                ok = "1".equals(value) || "2".equals(value);
            } else {
                ok = data().getJSONObject("profile_options").has(type) && value.matches("\\d+");
            }
            if (!ok) {
                return new JSONObject().put("error", 0).put("errno", ERRNO_ILLEGAL_NAME);
            }
            profile(r.param("cuid")).put(type, value);
            return new JSONObject().put("error", 0).put("errno", 0);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private Map<String, String> profile(String device) {
        return profiles.computeIfAbsent(device, d -> new ConcurrentHashMap<>());
    }

    /** The device's profile as the profile page reads it, with the options it offers for each choice. */
    private JSONObject searchUserInfo(StandInServer.Request r) throws IOException {
        try {
            Map<String, String> fields = profile(r.param("cuid"));
            JSONObject detail = new JSONObject()
                    .put("userName", fields.getOrDefault("username", ""))
                    .put("userDetail", fields.getOrDefault("userdetail", ""))
                    .put("sex", Integer.parseInt(fields.getOrDefault("sex", "-1")))
                    .put("birthday", fields.getOrDefault("birthday", ""))
                    .put("age", age(fields.get("birthday")));
            JSONObject options = data().getJSONObject("profile_options");
            for (String key : new String[]{"status", "schoolLev", "education", "industry"}) {
                detail.put(key, Integer.parseInt(fields.getOrDefault(key, "-1")));
            }
            JSONObject data = new JSONObject().put("detail", detail).put("show_list", options);
            return new JSONObject().put("error", 0).put("errno", 0).put("data", data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static int age(String birthday) {
        if (birthday == null) {
            return -1;
        }
        java.time.LocalDate born = java.time.LocalDate.parse(birthday,
                java.time.format.DateTimeFormatter.ofPattern("yyyy-M-d"));
        return java.time.Period.between(born, java.time.LocalDate.now()).getYears();
    }

    private JSONObject skins() throws IOException {
        try {
            return new JSONObject().put("error", 0).put("data", data().getJSONObject("skins"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}

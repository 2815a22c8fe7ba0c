// Stand-in for the product's web API: the endpoints of the Me tab, profile editing and the skin centre,
// answered from the request and data/me.json; the nickname each device sets is kept while the server runs.
package server;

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
    /** Nicknames set through the profile edit, by device (cuid). */
    private final Map<String, String> nicknames = new ConcurrentHashMap<>();

    private SettingAnswers(StandInServer server) {
        this.server = server;
    }

    public static void register(StandInServer server) {
        SettingAnswers answers = new SettingAnswers(server);
        server.handle("transapp/comment/my", null, r -> json(answers.myCounts(r)));
        server.handle("transapp/user/userinfo", "edit", r -> json(answers.editUserInfo(r)));
        server.handle("transapp/user/userinfo", "search", r -> json(answers.searchUserInfo(r)));
        server.handle("transapp/user/skin", null, r -> json(answers.skins()));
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
        try {
            return new JSONObject(server.readData("me.json").replace("{base}", server.baseUrl()));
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
            data.put("text_cnt", "0");
            data.put("audio_cnt", "0");
            data.put("video_cnt", "0");
            data.put("notice_cnt", "0");
            data.put("new_notice_cnt", "0");
            String nick = nicknames.get(r.param("cuid"));
            data.put("appNick", nick != null ? nick : r.param("appNick"));
            return new JSONObject().put("error", 0).put("data", data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Keeps a nickname of 2 to 20 characters that is not all digits; anything else is refused. */
    private JSONObject editUserInfo(StandInServer.Request r) throws IOException {
        try {
            String value = r.param("value").trim();
            if (!"username".equals(r.param("type"))) {
                return new JSONObject().put("error", 0).put("errno", 0);
            }
            if (value.length() < 2 || value.length() > 20 || value.matches("\\d+")) {
                return new JSONObject().put("error", 0).put("errno", ERRNO_ILLEGAL_NAME);
            }
            nicknames.put(r.param("cuid"), value);
            return new JSONObject().put("error", 0).put("errno", 0);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject searchUserInfo(StandInServer.Request r) throws IOException {
        try {
            String nick = nicknames.get(r.param("cuid"));
            JSONObject detail = new JSONObject().put("userName", nick == null ? "" : nick);
            JSONObject data = new JSONObject().put("detail", detail);
            return new JSONObject().put("error", 0).put("errno", 0).put("data", data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject skins() throws IOException {
        try {
            return new JSONObject().put("error", 0).put("data", data().getJSONObject("skins"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}

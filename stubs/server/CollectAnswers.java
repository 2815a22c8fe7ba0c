// Stand-in for the product's web API: the passage collection of the content favourites (transapp/collectint:
// collect_sync, collect_add, collect_del). Each device's collection is kept in memory while the server runs,
// starting from the passages of data/collects.json (as if saved from another device). Also the page of collected
// videos (transapp/funscreen/collect?req=list): data/collects.json's "videos", described from data/discover.json.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CollectAnswers {

    /** One passage of a collection: its json, when it last changed (server time) and whether it was removed. */
    private static final class Entry {
        JSONObject passage;
        long time;
        boolean deleted;
    }

    /** The passages of one device by passage id, and the server time of its last change. */
    private static final class Store {
        final Map<String, Entry> passages = new LinkedHashMap<>();
        long clock;

        long tick() {
            clock = Math.max(clock + 1, System.currentTimeMillis());
            return clock;
        }
    }

    private final StandInServer server;
    private final Map<String, Store> stores = new LinkedHashMap<>();

    private CollectAnswers(StandInServer server) {
        this.server = server;
    }

    /** Adds the endpoints to the server. */
    public static void register(StandInServer server) {
        CollectAnswers answers = new CollectAnswers(server);
        String path = "transapp/collectint";
        server.handle(path, "collect_sync", r -> answers.answer(r, true));
        server.handle(path, "collect_add", r -> answers.answer(r, false));
        server.handle(path, "collect_del", r -> answers.answer(r, false));
        server.handle("transapp/funscreen/collect", "list", answers::videos);
    }

    /** Page paegNo (from 1) of pageSize collected videos, newest first. */
    private StandInServer.Answer videos(StandInServer.Request r) throws IOException {
        try {
            JSONArray vids = new JSONObject(server.readData("collects.json")).getJSONArray("videos");
            JSONObject discover = new JSONObject(server.readData("discover.json"));
            int size = Math.max(1, Integer.parseInt(r.param("pageSize")));
            int from = (Math.max(1, Integer.parseInt(r.param("paegNo"))) - 1) * size;
            JSONArray list = new JSONArray();
            for (int i = from; i < Math.min(vids.length(), from + size); i++) {
                JSONObject video = find(discover.getJSONArray("videos"), "vid", vids.getString(i));
                JSONObject user = find(discover.getJSONArray("users"), "uuid", video.getString("uuid"));
                list.put(new JSONObject().put("vid", video.getString("vid")).put("atype", video.getInt("atype"))
                        .put("title", video.getString("detail")).put("detail", video.getString("topicTitle"))
                        .put("thumbUrl", "").put("createTime", video.getString("createTime"))
                        .put("userName", user.getString("userName"))
                        .put("userPic", server.baseUrl() + user.getString("userPic")));
            }
            return StandInServer.Answer.json(new JSONObject().put("errno", 0)
                    .put("data", new JSONObject().put("list", list)).toString());
        } catch (JSONException | NumberFormatException e) {
            return StandInServer.Answer.json("{\"errno\":1,\"msg\":\"bad request\"}");
        }
    }

    private static JSONObject find(JSONArray items, String key, String value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (value.equals(items.getJSONObject(i).optString(key))) {
                return items.getJSONObject(i);
            }
        }
        throw new JSONException("no " + key + " " + value);
    }

    private StandInServer.Answer answer(StandInServer.Request r, boolean sync) throws IOException {
        try {
            Store store = store(r);
            synchronized (store) {
                JSONObject data = new JSONObject(r.param("data"));
                long now = store.tick();
                long since = data.optLong("timestamp");
                JSONArray deleted = data.optJSONArray("data_delete");
                for (int i = 0; deleted != null && i < deleted.length(); i++) {
                    put(store, deleted.getJSONObject(i), now, true, Long.MAX_VALUE);
                }
                JSONArray added = data.optJSONArray("data_add");
                for (int i = 0; added != null && i < added.length(); i++) {
                    // A sync re-sends what the device holds: a passage removed elsewhere since its last sync stays removed.
                    put(store, added.getJSONObject(i), now, false, sync ? since : Long.MAX_VALUE);
                }
                JSONObject answer = new JSONObject().put("error", 0).put("errno", 0);
                if (sync) {
                    JSONArray outAdd = new JSONArray();
                    JSONArray outDelete = new JSONArray();
                    for (Entry entry : store.passages.values()) {
                        if (entry.time > since) {
                            (entry.deleted ? outDelete : outAdd).put(entry.passage);
                        }
                    }
                    answer.put("data", new JSONObject().put("timestamp", now)
                            .put("data_add", outAdd).put("data_delete", outDelete));
                }
                return StandInServer.Answer.json(answer.toString());
            }
        } catch (JSONException e) {
            return StandInServer.Answer.json("{\"error\":1,\"errno\":1,\"msg\":\"bad data\"}");
        }
    }

    /** Records a passage as added or removed, unless an add meets a removal made after the device's last sync. */
    private static void put(Store store, JSONObject passage, long now, boolean delete, long since) {
        String id = String.valueOf(passage.optLong("passage_id"));
        Entry entry = store.passages.get(id);
        if (entry == null) {
            entry = new Entry();
            store.passages.put(id, entry);
        } else if (!delete && (!entry.deleted || entry.time > since)) {
            return;
        }
        entry.passage = passage;
        entry.time = now;
        entry.deleted = delete;
    }

    private Store store(StandInServer.Request r) throws IOException, JSONException {
        synchronized (stores) {
            Store store = stores.get(r.param("cuid"));
            if (store == null) {
                store = new Store();
                JSONArray seed = new JSONObject(server.readData("collects.json")).getJSONArray("passages");
                for (int i = 0; i < seed.length(); i++) {
                    put(store, seed.getJSONObject(i), 1, false, Long.MAX_VALUE);
                }
                stores.put(r.param("cuid"), store);
            }
            return store;
        }
    }
}

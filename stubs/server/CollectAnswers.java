// Stand-in for the product's web API: the passage collection of the content favourites (transapp/collectint:
// collect_sync, collect_add, collect_del). Each device's collection is kept in memory while the server runs,
// starting from the passages of data/collects.json (as if saved from another device).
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

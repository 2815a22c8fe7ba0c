// Stand-in for the product's web API: the endpoints of the word book tab, the word books and the favourites
// sync (word books and recommended videos from data/wordbooks.json, word book files from data/*.db, the
// favourites of each device kept in memory while the server runs) and the offline pack files (small zips).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FavoriteAnswers {

    /** The groups and words one device has synced, keyed by server id and by word key. */
    private static final class Store {
        final Map<String, JSONObject> groups = new LinkedHashMap<>();
        final Map<String, JSONObject> words = new LinkedHashMap<>();
        int nextId = 1;
    }

    private final StandInServer server;
    private final Map<String, Store> stores = new LinkedHashMap<>();

    private FavoriteAnswers(StandInServer server) {
        this.server = server;
    }

    /** Adds the endpoints to the server. */
    public static void register(StandInServer server) {
        FavoriteAnswers answers = new FavoriteAnswers(server);
        server.handle("transapp/appconfig", "get_recommend_list", r -> json(() -> answers.books(false)));
        server.handle("transapp/appconfig", "get_lexicon_list", r -> json(() -> answers.books(true)));
        server.handle("transapp/flowdata", "video_recommendation", r -> json(() -> answers.recommendVideos(r)));
        String collect = "transapp/wordcollect";
        server.handle(collect, "sync", r -> json(() -> answers.sync(r)));
        server.handle(collect, "addgroup", r -> json(() -> answers.addGroup(r)));
        server.handle(collect, "updategroup", r -> json(() -> answers.updateGroup(r)));
        server.handle(collect, "delgroup", r -> json(() -> answers.deleteGroup(r)));
        server.handle(collect, "addword", r -> json(() -> answers.addWord(r)));
        server.handle(collect, "delword", r -> json(() -> answers.changeWords(r, false)));
        server.handle(collect, "batdelwords", r -> json(() -> answers.changeWords(r, false)));
        server.handle(collect, "mvwords", r -> json(() -> answers.changeWords(r, true)));
        // The offline packs of data/offline.json: each file is a zip of the pack's folder.
        String[][] packs = {{"chs_eng", "zh-en"}, {"chs_jpa", "zh-jp"}, {"dict_local", "dict_local"}};
        for (String[] pack : packs) {
            server.handle("web/offline/" + pack[0] + ".zip", null, r -> new StandInServer.Answer(200,
                    "application/zip", packZip(pack[1], answers.packVersion(pack[0]))));
        }
        try {
            JSONArray books = answers.data().getJSONArray("books");
            for (int i = 0; i < books.length(); i++) {
                JSONObject book = books.getJSONObject(i);
                String file = book.getString("file");
                server.handle(book.getString("url"), null, r -> new StandInServer.Answer(200,
                        "application/octet-stream",
                        Files.readAllBytes(new java.io.File(dataDir(server), file).toPath())));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A pack's zip: the folder the app reads it from, with its ver file, as the app unpacks it next to the download. */
    private static byte[] packZip(String folder, int version) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry(folder + "/"));
            zip.closeEntry();
            zip.putNextEntry(new java.util.zip.ZipEntry(folder + "/ver"));
            zip.write(String.valueOf(version).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** The version data/offline.json lists for a pack. */
    private int packVersion(String pack) throws IOException {
        try {
            JSONObject lists = new JSONObject(server.readData("offline.json"));
            for (String list : new String[]{"pro", "data"}) {
                JSONArray packs = lists.getJSONObject(list).getJSONArray("list");
                for (int i = 0; i < packs.length(); i++) {
                    if (pack.equals(packs.getJSONObject(i).getString("lang"))) {
                        return packs.getJSONObject(i).getInt("ver");
                    }
                }
            }
            return 0;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static java.io.File dataDir(StandInServer server) {
        String dir = System.getProperty("standin.data");
        java.io.File file = dir != null ? new java.io.File(dir) : new java.io.File("stubs/server/data");
        return file.isDirectory() ? file : new java.io.File(System.getProperty("user.dir"), "stubs/server/data");
    }

    private interface Body {
        JSONObject get() throws JSONException, IOException;
    }

    private static StandInServer.Answer json(Body body) throws IOException {
        try {
            return StandInServer.Answer.json(body.get().toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("errno", 0).put("error", 0).put("data", data);
    }

    private JSONObject data() throws IOException, JSONException {
        return new JSONObject(server.readData("wordbooks.json"));
    }

    /** The word book list, each url made absolute on this server; with the categories for the library. */
    private JSONObject books(boolean withCategories) throws IOException, JSONException {
        JSONObject data = data();
        JSONArray books = new JSONArray();
        JSONArray list = data.getJSONArray("books");
        for (int i = 0; i < list.length(); i++) {
            JSONObject book = new JSONObject(list.getJSONObject(i).toString());
            book.remove("file");
            book.put("url", server.baseUrl() + book.getString("url"));
            books.put(book);
        }
        JSONObject answer = new JSONObject().put("books", books);
        if (withCategories) {
            answer.put("mapping_key", data.getJSONObject("mapping_key"));
        }
        return new JSONObject().put("error", 0).put("data", answer);
    }

    /** Page 0 holds the recommended videos; later pages are empty. */
    private JSONObject recommendVideos(StandInServer.Request r) throws IOException, JSONException {
        JSONObject recommend = data().getJSONObject("recommend");
        JSONObject page = new JSONObject(recommend.toString());
        if (!"0".equals(r.param("pageNo"))) {
            page.put("list", new JSONArray()).put("keyWords", new JSONArray()).put("wordList", new JSONArray());
        } else {
            JSONArray videos = page.getJSONArray("list");
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                video.put("videoUrl", server.baseUrl() + video.getString("videoUrl"));
            }
        }
        return new JSONObject().put("errno", 0).put("data", page);
    }

    private Store store(StandInServer.Request r) {
        synchronized (stores) {
            return stores.computeIfAbsent(r.param("cuid"), k -> new Store());
        }
    }

    private static JSONObject requestData(StandInServer.Request r) throws JSONException {
        String data = r.param("data");
        return data.isEmpty() ? new JSONObject() : new JSONObject(data);
    }

    /** The group the client means: by its server id when it has one, else by name; made when missing. */
    private static JSONObject group(Store store, String serverId, String name, long time) throws JSONException {
        if (serverId != null && !serverId.isEmpty() && store.groups.containsKey(serverId)) {
            return store.groups.get(serverId);
        }
        for (JSONObject group : store.groups.values()) {
            if (group.optString("groupname").equals(name)) {
                return group;
            }
        }
        String id = serverId == null || serverId.isEmpty() ? "g" + store.nextId++ : serverId;
        JSONObject group = new JSONObject().put("id", id).put("groupname", name).put("updatetime", time);
        store.groups.put(id, group);
        return group;
    }

    private static String wordKey(JSONObject word) {
        return word.optString("src") + "\t" + word.optString("from") + "\t" + word.optString("to");
    }

    private static JSONObject serverWord(JSONObject word, String groupId) throws JSONException {
        return new JSONObject().put("fanyisrc", word.optString("src")).put("fanyidst", word.optString("dst"))
                .put("dict", word.optString("dict")).put("dictjson", word.optString("dictjson"))
                .put("from", word.optString("from")).put("to", word.optString("to"))
                .put("updatetime", word.optLong("timestamp")).put("groupid", groupId);
    }

    /**
     * Applies the client's added and deleted groups and words, then answers with every group and word
     * the device has (to add) and the words it deleted.
     */
    private JSONObject sync(StandInServer.Request r) throws JSONException {
        Store store = store(r);
        JSONObject data = requestData(r);
        JSONObject groupData = data.optJSONObject("groupdata");
        JSONObject wordData = data.optJSONObject("worddata");
        JSONArray deleted = new JSONArray();
        synchronized (store) {
            if (groupData != null) {
                JSONArray add = groupData.optJSONArray("add");
                for (int i = 0; add != null && i < add.length(); i++) {
                    JSONObject group = add.getJSONObject(i);
                    group(store, group.optString("serverid"), group.optString("groupname"), group.optLong("timestamp"))
                            .put("groupname", group.optString("groupname"));
                }
            }
            if (wordData != null) {
                JSONArray add = wordData.optJSONArray("add");
                for (int i = 0; add != null && i < add.length(); i++) {
                    JSONObject word = add.getJSONObject(i);
                    JSONObject group = group(store, word.optString("serverid"), word.optString("groupname"), word.optLong("timestamp"));
                    store.words.put(wordKey(word), serverWord(word, group.getString("id")));
                }
                JSONArray del = wordData.optJSONArray("del");
                for (int i = 0; del != null && i < del.length(); i++) {
                    JSONObject word = del.getJSONObject(i);
                    JSONObject removed = store.words.remove(wordKey(word));
                    if (removed != null) {
                        deleted.put(removed);
                    }
                }
            }
            JSONArray groups = new JSONArray();
            for (JSONObject group : store.groups.values()) {
                groups.put(group);
            }
            JSONArray words = new JSONArray();
            for (JSONObject word : store.words.values()) {
                words.put(word);
            }
            return new JSONObject().put("errno", 0).put("timestamp", System.currentTimeMillis() / 1000)
                    .put("group_data", new JSONObject().put("add", groups).put("del", new JSONArray()))
                    .put("word_data", new JSONObject().put("add", words).put("del", deleted));
        }
    }

    private JSONObject addGroup(StandInServer.Request r) throws JSONException {
        Store store = store(r);
        JSONObject data = requestData(r);
        synchronized (store) {
            JSONObject group = group(store, null, data.optString("groupname"), data.optLong("timestamp"));
            return ok(new JSONObject().put("serverid", group.getString("id")));
        }
    }

    private JSONObject updateGroup(StandInServer.Request r) throws JSONException {
        Store store = store(r);
        JSONObject data = requestData(r);
        synchronized (store) {
            JSONObject group = store.groups.get(data.optString("serverid"));
            if (group == null) {
                group = group(store, data.optString("serverid"), data.optString("groupname"), data.optLong("timestamp"));
            }
            group.put("groupname", data.optString("groupname"));
            return ok(new JSONObject().put("serverid", group.getString("id")));
        }
    }

    private JSONObject deleteGroup(StandInServer.Request r) throws JSONException {
        Store store = store(r);
        JSONObject data = requestData(r);
        synchronized (store) {
            String id = data.optString("serverid");
            store.groups.remove(id);
            List<String> gone = new ArrayList<>();
            for (Map.Entry<String, JSONObject> e : store.words.entrySet()) {
                if (id.equals(e.getValue().optString("groupid"))) {
                    gone.add(e.getKey());
                }
            }
            for (String key : gone) {
                store.words.remove(key);
            }
            return ok(new JSONObject());
        }
    }

    /** Deletes the words of the request (one word or a list) the device has, or moves them into its group. */
    private JSONObject changeWords(StandInServer.Request r, boolean move) throws JSONException {
        Store store = store(r);
        JSONObject data = requestData(r);
        JSONArray words = data.optJSONArray("worddata");
        if (words == null) {
            words = new JSONArray().put(data.optJSONObject("worddata") == null ? new JSONObject() : data.getJSONObject("worddata"));
        }
        JSONObject groupData = data.optJSONObject("groupdata") == null ? new JSONObject() : data.getJSONObject("groupdata");
        synchronized (store) {
            for (int i = 0; i < words.length(); i++) {
                JSONObject word = words.getJSONObject(i);
                if (!move) {
                    store.words.remove(wordKey(word));
                } else if (store.words.containsKey(wordKey(word))) {
                    JSONObject group = group(store, groupData.optString("serverid"), groupData.optString("groupname"),
                            groupData.optLong("timestamp"));
                    store.words.get(wordKey(word)).put("groupid", group.getString("id")).put("updatetime", word.optLong("timestamp"));
                }
            }
            return ok(new JSONObject());
        }
    }

    private JSONObject addWord(StandInServer.Request r) throws JSONException {
        Store store = store(r);
        JSONObject data = requestData(r);
        JSONObject word = data.optJSONObject("worddata");
        JSONObject groupData = data.optJSONObject("groupdata");
        if (word == null) {
            return new JSONObject().put("errno", 1).put("msg", "no word");
        }
        synchronized (store) {
            JSONObject group = group(store, groupData == null ? null : groupData.optString("serverid"),
                    groupData == null ? "" : groupData.optString("groupname"), word.optLong("timestamp"));
            store.words.put(wordKey(word), serverWord(word, group.getString("id")));
            return ok(new JSONObject().put("serverid", group.getString("id")));
        }
    }
}

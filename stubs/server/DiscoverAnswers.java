// Stand-in for the product's short-video ("xij") endpoints: topics, video feeds, likes, follows and user
// pages, computed from the request and data/discover.json (likes and follows are kept per server), and the
// daily-reading list and reading calendar, from data/punchreading.json and the reading records posted.
// Also the funny-video endpoints: "my videos" (funscreen/*; the data file's "me" user of data/funnyvideo.json is the
// user a request's sign-in session stands for, whose user pages are their own), the columns ("zhuanlan/*":
// categories, column info, paged articles, followed columns with a list token) and the articles' pages (web/passage).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DiscoverAnswers {

    /** Items per page of the paged lists. */
    static final int PAGE_SIZE = 10;
    /** Follow answers: already followed. */
    static final int ERRNO_ALREADY_FOLLOWED = 2110;

    /** Each running server's answers, for the Me tab's count of the signed-in user's videos. */
    private static final Map<StandInServer, DiscoverAnswers> ANSWERS = new java.util.WeakHashMap<>();

    private final StandInServer server;
    private final Map<String, Long> likes = new HashMap<>();
    private final Set<String> followed = new LinkedHashSet<>();
    private final Set<String> deleted = new LinkedHashSet<>();
    private final Set<String> collected = new LinkedHashSet<>();
    /** Followed column ids, in follow order; the list token is "v" + the number of changes so far. */
    private final Set<String> columns = new LinkedHashSet<>();
    private int columnChanges;

    private DiscoverAnswers(StandInServer server) {
        this.server = server;
    }

    public static void register(StandInServer server) {
        DiscoverAnswers answers = new DiscoverAnswers(server);
        synchronized (DiscoverAnswers.class) {
            ANSWERS.put(server, answers);
        }
        String path = "transapp/xij";
        String[] reqs = {"topicrecommend", "topiclist", "topicinfo", "videolist", "videolistv2", "uservideos",
                "userinfo", "like", "unlike", "follow", "unfollow", "fans", "follows", "deletevideo", "addcollect",
                "deletecollect", "flowpassage", "dublist", "honorflow", "readcalendar"};
        for (String req : reqs) {
            server.handle(path, req, r -> {
                try {
                    return StandInServer.Answer.json(answers.answer(req, r).toString());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            });
        }
        // an article's page: its text, from data/punchreading.json, data/feed.json or its column of data/funnyvideo.json
        server.handle("web/passage", null, r -> {
            try {
                return new StandInServer.Answer(200, "text/html; charset=utf-8",
                        answers.passagePage(number(r.param("passageId"))).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        String[][] paths = {{"transapp/funscreen/myvideo", null}, {"transapp/funscreen/like", null},
                {"transapp/funscreen/delvideo", null}, {"transapp/funscreen/collect", null},
                {"transapp/funscreen/videoinfo", null}, {"transapp/zhuanlan/mylist", null},
                {"transapp/zhuanlan/add", null}, {"transapp/zhuanlan/del", null}, {"transapp/zhuanlan/list", null},
                {"transapp/zhuanlan/get", "info"}, {"transapp/zhuanlan/get", "alist"}};
        for (String[] p : paths) {
            server.handle(p[0], p[1], r -> {
                try {
                    return StandInServer.Answer.json(answers.funny(p[0].substring("transapp/".length()), r).toString());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            });
        }
    }

    /** How many videos the request's signed-in user has that are not deleted. */
    static int videoCount(StandInServer server, StandInServer.Request r) throws IOException, JSONException {
        synchronized (DiscoverAnswers.class) {
            DiscoverAnswers answers = ANSWERS.get(server);
            return answers.data().videosOf("uuid", answers.me(r)).size();
        }
    }

    private Data data() throws IOException, JSONException {
        // Media paths in the data file are relative to the server.
        JSONObject file = new JSONObject(server.readData("discover.json").replace("\"discover/", "\"" + server.baseUrl() + "discover/"));
        Data data = new Data(file);
        data.videos.removeIf(video -> deleted.contains(video.optString("vid")));
        return data;
    }

    private JSONObject funny(String path, StandInServer.Request r) throws IOException, JSONException {
        JSONObject file = new JSONObject(server.readData("funnyvideo.json"));
        Data data = data();
        List<JSONObject> columnList = Data.list(file.getJSONArray("columns"));
        switch (path) {
            case "funscreen/myvideo": {
                // pageNo from 1, pageSize items a page
                List<JSONObject> mine = data.videosOf("uuid", me(r));
                int size = Math.max(1, number(r.param("pageSize")));
                int from = (Math.max(1, number(r.param("pageNo"))) - 1) * size;
                List<JSONObject> page = from >= mine.size() ? new ArrayList<>() : mine.subList(from, Math.min(mine.size(), from + size));
                return new JSONObject().put("errno", 0).put("data", videoArray(data, page));
            }
            case "funscreen/like": {
                JSONObject video = data.video(r.param("vid"));
                if (video == null) {
                    return error(1, "no such video");
                }
                likes.put(video.getString("vid"), likesOf(video) + 1);
                return ok(new JSONObject().put("likesCount", likesOf(video)));
            }
            case "funscreen/delvideo": {
                JSONObject video = data.video(r.param("vid"));
                if (video == null || !video.getString("uuid").equals(me(r))) {
                    return error(1, "not your video");
                }
                deleted.add(video.getString("vid"));
                return ok(new JSONObject());
            }
            case "funscreen/collect":
                if ("ids".equals(r.param("req"))) {
                    return ok(new JSONObject().put("ids", String.join(",", collected)));
                }
                if (data.video(r.param("vid")) == null) {
                    return error(1, "no such video");
                }
                if ("del".equals(r.param("req"))) {
                    collected.remove(r.param("vid"));
                } else {
                    collected.add(r.param("vid"));
                }
                return ok(new JSONObject());
            case "funscreen/videoinfo": {
                JSONObject video = data.video(r.param("vid"));
                if (video == null) {
                    return error(1, "no such video");
                }
                return ok(videoArray(data, java.util.Collections.singletonList(video)).getJSONObject(0)
                        .put("isCollect", collected.contains(video.getString("vid")) ? 1 : 0));
            }
            case "zhuanlan/mylist": {
                JSONArray mine = new JSONArray();
                for (String zid : columns) {
                    JSONObject column = Data.find(columnList, "zid", zid);
                    if (column != null) {
                        mine.put(column(column));
                    }
                }
                return new JSONObject().put("errno", 0).put("token", "v" + columnChanges).put("data", mine);
            }
            case "zhuanlan/add":
            case "zhuanlan/del": {
                if (Data.find(columnList, "zid", r.param("zid")) == null) {
                    return new JSONObject().put("error", 1).put("errno", 1).put("errmsg", "no such column");
                }
                // reload 0: the client's list (its token) is out of date and should be fetched again
                boolean stale = !r.param("token").equals("v" + columnChanges);
                boolean changed = path.endsWith("add") ? columns.add(r.param("zid")) : columns.remove(r.param("zid"));
                if (changed) {
                    columnChanges++;
                }
                return new JSONObject().put("error", 0).put("errno", 0).put("reload", stale ? 0 : 1);
            }
            case "zhuanlan/list": {
                JSONArray secondary = new JSONArray();
                for (JSONObject column : columnList) {
                    secondary.put(column(column).put("preid", column.getInt("preid")));
                }
                return ok(new JSONObject().put("primary", file.getJSONArray("categories")).put("secondary", secondary));
            }
            case "zhuanlan/get": {
                JSONObject column = Data.find(columnList, "zid", r.param("zid"));
                if (column == null) {
                    return error(1, "no such column");
                }
                if ("info".equals(r.param("req"))) {
                    return ok(column(column).put("detail", column.getString("detail"))
                            .put("shareUrl", server.baseUrl() + "zhuanlan/" + column.getString("zid")));
                }
                return ok(articles(column, number(r.param("lastId")), server));
            }
            default:
                return ok(new JSONObject());
        }
    }

    /** A column as the lists show it: id, name, followers (1 while the user follows it, the one follow kept), last update (ms) and picture. */
    private JSONObject column(JSONObject column) throws JSONException {
        String pic = server.baseUrl() + "zhuanlan/" + column.getString("zid") + ".jpg";
        return new JSONObject().put("zid", column.getString("zid")).put("name", column.getString("name"))
                .put("cnt", columns.contains(column.getString("zid")) ? 1 : 0).put("timestamp", column.getLong("timestamp"))
                .put("detail", column.getString("detail")).put("pic", pic).put("userPic", pic);
    }

    /**
     * The column's articles after lastId (from the newest when 0), PAGE_SIZE of them; article k of column
     * zid has passageId zid * 1000 + k, an article (atype 10) with a comment box (inputtype 1) at its page's address.
     * "lastId" is the page's last passageId (0 for an empty page).
     */
    private static JSONObject articles(JSONObject column, long lastId, StandInServer server) throws JSONException {
        long zid = Long.parseLong(column.getString("zid"));
        int count = column.getInt("articles");
        int start = lastId <= 0 ? count : (int) Math.min(count, lastId - zid * 1000 - 1);
        JSONArray list = new JSONArray();
        long last = 0;
        for (int k = start; k >= 1 && list.length() < PAGE_SIZE; k--) {
            last = zid * 1000 + k;
            list.put(new JSONObject().put("passageId", last).put("type", 1)
                    .put("atype", 10).put("inputtype", 1).put("url", server.baseUrl() + "web/passage?passageId=" + last)
                    .put("body", column.getString("name") + " " + k).put("detail", column.getString("detail"))
                    .put("readCount", 10 * k).put("adate", "2019-06-" + String.format("%02d", Math.min(28, k))));
        }
        return new JSONObject().put("list", list).put("lastId", last);
    }

    private JSONObject answer(String req, StandInServer.Request r) throws IOException, JSONException {
        Data data = data();
        switch (req) {
            case "topicrecommend": {
                JSONArray recommend = new JSONArray();
                for (JSONObject topic : data.topics) {
                    recommend.put(new JSONObject().put("tid", topic.getString("tid"))
                            .put("shortTitle", topic.getString("shortTitle")));
                }
                return ok(new JSONObject().put("recommend", recommend));
            }
            case "topiclist":
                return ok(page(data.topics, number(r.param("page"))));
            case "topicinfo": {
                JSONObject topic = data.topic(r.param("tid"));
                if (topic == null) {
                    return error(1, "no such topic");
                }
                List<JSONObject> videos = data.videosOf("tid", topic.getString("tid"));
                videos.sort(Comparator.comparingLong(this::likesOf).reversed());
                JSONArray top = new JSONArray();
                Set<String> seen = new LinkedHashSet<>();
                for (JSONObject video : videos) {
                    JSONObject user = data.user(video.getString("uuid"));
                    if (user != null && seen.add(user.getString("uuid"))) {
                        top.put(new JSONObject().put("userName", user.getString("userName"))
                                .put("userPic", user.getString("userPic")));
                    }
                }
                return ok(new JSONObject(topic.toString()).put("videoCount", videos.size())
                        .put("viewCount", views(videos)).put("topLikeList", top));
            }
            case "videolist": {
                List<JSONObject> videos = "topicPage".equals(r.param("from"))
                        ? data.videosOf("tid", r.param("tid")) : new ArrayList<>(data.videos);
                if ("1".equals(r.param("filter"))) {
                    videos.sort(Comparator.comparingLong(this::likesOf).reversed());
                } else {
                    videos.sort(Comparator.comparingLong((JSONObject v) -> v.optLong("createTime")).reversed());
                }
                return ok(videoPage(data, videos, number(r.param("page"))));
            }
            case "videolistv2": {
                List<JSONObject> videos = new ArrayList<>(data.videos);
                videos.sort(Comparator.comparingLong((JSONObject v) -> v.optLong("createTime")).reversed());
                int count = number(r.param("count")) > 0 ? number(r.param("count")) : PAGE_SIZE;
                int start = -1;
                for (int i = 0; i < videos.size(); i++) {
                    if (videos.get(i).getString("vid").equals(r.param("vid"))) {
                        start = "1".equals(r.param("first")) ? i : i + 1;
                    }
                }
                if (start < 0) {
                    return "1".equals(r.param("first")) ? error(1, "no such video") : ok(new JSONArray());
                }
                return ok(videoArray(data, videos.subList(start, Math.min(videos.size(), start + count))));
            }
            case "uservideos": {
                String uuid = r.param("uuid").isEmpty() ? me(r) : r.param("uuid");
                List<JSONObject> videos = data.videosOf("uuid", uuid);
                videos.sort(Comparator.comparingLong((JSONObject v) -> v.optLong("createTime")).reversed());
                return ok(new JSONObject().put("total", videos.size()).put("passCount", videos.size())
                        .put("failCount", 0).put("isCurrent", !uuid.isEmpty() && uuid.equals(me(r)) ? 1 : 0)
                        .put("list", videoPage(data, videos, number(r.param("page")))));
            }
            case "userinfo": {
                // no uuid: the signed-in user
                JSONObject user = data.user(r.param("uuid").isEmpty() ? me(r) : r.param("uuid"));
                if (user == null) {
                    return error(1, "no such user");
                }
                List<JSONObject> videos = data.videosOf("uuid", user.getString("uuid"));
                long likeSum = 0;
                for (JSONObject video : videos) {
                    likeSum += likesOf(video);
                }
                return ok(new JSONObject(user.toString()).put("isFollow", followed.contains(user.getString("uuid")) ? 1 : 0)
                        .put("isCurrent", user.getString("uuid").equals(me(r)) ? 1 : 0).put("likes", likeSum)
                        .put("fans", fansOf(data, user.getString("uuid"), me(r)).size())
                        .put("follows", followsOf(data, user.getString("uuid"), me(r)).size()));
            }
            case "like":
            case "unlike": {
                JSONObject video = data.video(r.param("vid"));
                if (video == null) {
                    return error(1, "no such video");
                }
                likes.put(video.getString("vid"), Math.max(0, likesOf(video) + ("like".equals(req) ? 1 : -1)));
                return ok(new JSONObject().put("likesCount", likesOf(video)));
            }
            case "follow": {
                if (data.user(r.param("uuid")) == null) {
                    return error(1, "no such user");
                }
                if (!followed.add(r.param("uuid"))) {
                    return error(ERRNO_ALREADY_FOLLOWED, "already followed");
                }
                // 2: mutual, the user follows the signed-in user back
                return ok(new JSONObject().put("type", followType(data, r.param("uuid"), me(r))));
            }
            case "unfollow":
                followed.remove(r.param("uuid"));
                return ok(new JSONObject());
            case "fans":
                return ok(new JSONObject().put("video", userPage(data, fansOf(data, me(r), me(r)), r.param("lastUid"), me(r))));
            case "follows": {
                // the followed columns (zhuanlan/add), all on the first page, then the followed users
                List<JSONObject> columnList = Data.list(new JSONObject(server.readData("funnyvideo.json")).getJSONArray("columns"));
                JSONArray mine = new JSONArray();
                for (String zid : columns) {
                    JSONObject column = Data.find(columnList, "zid", zid);
                    if (column != null && r.param("lastUid").isEmpty()) {
                        mine.put(column(column));
                    }
                }
                return ok(new JSONObject().put("zhuanlan", new JSONObject().put("total", columns.size()).put("list", mine))
                        .put("video", userPage(data, new ArrayList<>(followed), r.param("lastUid"), me(r))));
            }
            case "deletevideo": {
                JSONObject video = data.video(r.param("vid"));
                if (video == null || !video.getString("uuid").equals(me(r))) {
                    return error(1, "not your video");
                }
                deleted.add(video.getString("vid"));
                return ok(new JSONObject());
            }
            case "addcollect":
            case "deletecollect":
                if (data.video(r.param("vid")) == null) {
                    return error(1, "no such video");
                }
                if ("addcollect".equals(req)) {
                    collected.add(r.param("vid"));
                } else {
                    collected.remove(r.param("vid"));
                }
                return ok(new JSONObject());
            case "dublist":
                return dubList(r);
            case "honorflow":
                return honorFlow();
            case "readcalendar":
                return readCalendar(r);
            default:
                return ok(new JSONObject());
        }
    }

    private String passagePage(long id) throws IOException, JSONException {
        String title = "";
        String text = "";
        JSONArray passages = new JSONObject(server.readData("punchreading.json")).getJSONArray("passages");
        for (int i = 0; i < passages.length(); i++) {
            if (passages.getJSONObject(i).getLong("passageId") == id) {
                title = passages.getJSONObject(i).optString("contentSrc");
                text = passages.getJSONObject(i).optString("contentDst");
            }
        }
        JSONObject card = FeedAnswers.passage(server, String.valueOf(id)).optJSONObject("data");
        if (card != null) {
            title = card.optString("body");
            text = card.optString("detail");
        }
        JSONObject column = Data.find(Data.list(new JSONObject(server.readData("funnyvideo.json")).getJSONArray("columns")),
                "zid", String.valueOf(id / 1000));
        if (column != null) {
            title = column.getString("name") + " " + id % 1000;
            text = column.getString("detail");
        }
        return "<html><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    /**
     * Passages of data/punchreading.json after lastId (all when empty), as picks; "lastId" is the page's last.
     * Without a subType (the daily-reading list) a pick opens the follow-reading page (atype 15) over the
     * passage's picture; with one (the dub picks) it is a dubbing (type 4001) at its page's address, the passage's
     * picture its cover.
     */
    private JSONObject dubList(StandInServer.Request r) throws IOException, JSONException {
        JSONArray passages = new JSONObject(server.readData("punchreading.json")).getJSONArray("passages");
        JSONArray picks = new JSONArray();
        boolean after = r.param("lastId").isEmpty();
        String lastId = "";
        for (int i = 0; i < passages.length(); i++) {
            JSONObject passage = passages.getJSONObject(i);
            String id = String.valueOf(passage.getLong("passageId"));
            if (after && picks.length() < PAGE_SIZE) {
                boolean dub = !r.param("subType").isEmpty();
                picks.put(new JSONObject().put("passageId", passage.getLong("passageId")).put("type", dub ? 4001 : passage.optInt("type"))
                        .put("body", passage.optString("contentSrc")).put("detail", passage.optString("contentDst"))
                        .put("readCount", passage.optInt("readCount")).put("timeCost", passage.optInt("timeCost"))
                        .putOpt("atype", dub ? null : 15)
                        .put(dub ? "coverUrl" : "backgroundUrl", ReadingAnswers.picture(server, passage.optString("bjPic")))
                        .put("url", server.baseUrl() + "web/passage?passageId=" + id));
                lastId = id;
            }
            after |= id.equals(r.param("lastId"));
        }
        JSONObject answer = new JSONObject().put("error", 0).put("data", picks);
        return lastId.isEmpty() ? answer : answer.put("lastId", lastId);
    }

    /** The days (local dates) on which this device posted a reading record (transapp/comment/add). */
    private Set<java.time.LocalDate> readingDays() {
        Set<java.time.LocalDate> days = new java.util.TreeSet<>();
        for (StandInServer.Request request : server.requests()) {
            if (request.path.equals("transapp/comment/add")) {
                days.add(java.time.LocalDate.now());
            }
        }
        return days;
    }

    /** Today's reading: the days read so far and today's first passage. */
    private JSONObject honorFlow() throws IOException, JSONException {
        JSONObject first = new JSONObject(server.readData("punchreading.json")).getJSONArray("passages").getJSONObject(0);
        boolean readToday = readingDays().contains(java.time.LocalDate.now());
        JSONObject pick = new JSONObject().put("passageId", first.getLong("passageId")).put("type", first.optInt("type"))
                .put("body", first.optString("contentSrc")).put("detail", first.optString("contentDst"))
                .put("atype", 15).put("backgroundUrl", ReadingAnswers.picture(server, first.optString("bjPic")))
                .put("isread", readToday ? "1" : "0").put("done", readToday ? "1" : "0");
        return ok(new JSONObject().put("date", System.currentTimeMillis() / 1000).put("totalday", readingDays().size())
                .put("detail", new JSONArray().put(pick)));
    }

    /** The reading days of the month asked for ("yyyy-MM"; this month when empty). */
    private JSONObject readCalendar(StandInServer.Request r) throws JSONException {
        java.time.YearMonth month = r.param("month").isEmpty() ? java.time.YearMonth.now()
                : java.time.YearMonth.parse(r.param("month"));
        JSONArray calendar = new JSONArray();
        for (java.time.LocalDate day : readingDays()) {
            if (java.time.YearMonth.from(day).equals(month)) {
                calendar.put(new JSONObject().put("day", String.valueOf(day.getDayOfMonth())).put("type", "1")
                        .put("status", "1"));
            }
        }
        long searchDate = month.atDay(1).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        return new JSONObject().put("errno", 0).put("currntdate", String.valueOf(System.currentTimeMillis() / 1000))
                .put("searchdate", String.valueOf(searchDate)).put("data", new JSONObject().put("calendar", calendar));
    }

    /** The user the request's sign-in session stands for: the data file's "me" of data/funnyvideo.json; "" signed out. */
    private String me(StandInServer.Request r) throws IOException, JSONException {
        return r.session.isEmpty() ? "" : new JSONObject(server.readData("funnyvideo.json")).getString("me");
    }

    /** Whom the user follows: the signed-in user's follows are kept here, the others' are the data file's "follows". */
    private List<String> followsOf(Data data, String uuid, String me) {
        if (uuid.equals(me)) {
            return new ArrayList<>(followed);
        }
        List<String> follows = new ArrayList<>();
        JSONArray list = data.user(uuid) == null ? null : data.user(uuid).optJSONArray("follows");
        for (int i = 0; list != null && i < list.length(); i++) {
            follows.add(list.optString(i));
        }
        return follows;
    }

    /** The users following the user. */
    private List<String> fansOf(Data data, String uuid, String me) {
        List<String> fans = new ArrayList<>();
        for (String id : data.userIds()) {
            if (followsOf(data, id, me).contains(uuid)) {
                fans.add(id);
            }
        }
        return fans;
    }

    /** The follow state the lists show: 0 not followed, 1 followed, 2 followed and following back. */
    private int followType(Data data, String uuid, String me) {
        return !followed.contains(uuid) ? 0 : followsOf(data, uuid, me).contains(me) ? 2 : 1;
    }

    private long likesOf(JSONObject video) {
        Long count = likes.get(video.optString("vid"));
        return count != null ? count : video.optLong("likesCount");
    }

    private static long views(List<JSONObject> videos) {
        long sum = 0;
        for (JSONObject video : videos) {
            sum += video.optLong("viewCount");
        }
        return sum;
    }

    /** One page (from 1) of the list; a page past the end is empty. */
    private static <T> List<T> pageOf(List<T> list, int page) {
        int from = (Math.max(1, page) - 1) * PAGE_SIZE;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    private static JSONArray page(List<JSONObject> list, int page) {
        return new JSONArray(pageOf(list, page));
    }

    private JSONArray videoPage(Data data, List<JSONObject> videos, int page) throws JSONException {
        return videoArray(data, pageOf(videos, page));
    }

    private JSONArray videoArray(Data data, List<JSONObject> videos) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject video : videos) {
            JSONObject item = new JSONObject(video.toString());
            JSONObject user = data.user(video.getString("uuid"));
            item.put("likesCount", likesOf(video));
            item.put("isFollow", followed.contains(video.getString("uuid")) ? 1 : 0);
            item.put("videoUrl", server.baseUrl() + "discover/" + video.getString("vid") + ".mp4");
            item.put("coverUrl", server.baseUrl() + "discover/" + video.getString("vid") + ".jpg");
            item.put("shareUrl", server.baseUrl() + "discover/video/" + video.getString("vid"));
            if (user != null) {
                item.put("userName", user.getString("userName")).put("userPic", user.getString("userPic"));
            }
            array.put(item);
        }
        return array;
    }

    /** Users after lastUid (all when empty), PAGE_SIZE of them, with the total; "type" is their follow state. */
    private JSONObject userPage(Data data, List<String> uuids, String lastUid, String me) throws JSONException {
        int from = lastUid.isEmpty() ? 0 : uuids.indexOf(lastUid) + 1;
        JSONArray list = new JSONArray();
        for (int i = from; i < uuids.size() && list.length() < PAGE_SIZE; i++) {
            JSONObject user = data.user(uuids.get(i));
            if (user != null) {
                list.put(new JSONObject().put("id", user.getString("uuid")).put("uuid", user.getString("uuid"))
                        .put("userName", user.getString("userName")).put("userPic", user.getString("userPic"))
                        .put("type", followType(data, user.getString("uuid"), me)));
            }
        }
        return new JSONObject().put("total", uuids.size()).put("list", list);
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("errno", 0).put("data", data);
    }

    private static JSONObject error(int errno, String msg) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", msg);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The data file's topics, users and videos. */
    private static final class Data {
        final List<JSONObject> topics;
        final List<JSONObject> users;
        final List<JSONObject> videos;

        Data(JSONObject file) throws JSONException {
            topics = list(file.getJSONArray("topics"));
            users = list(file.getJSONArray("users"));
            videos = list(file.getJSONArray("videos"));
        }

        private static List<JSONObject> list(JSONArray array) throws JSONException {
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }
            return list;
        }

        JSONObject topic(String tid) {
            return find(topics, "tid", tid);
        }

        JSONObject user(String uuid) {
            return find(users, "uuid", uuid);
        }

        JSONObject video(String vid) {
            return find(videos, "vid", vid);
        }

        List<String> userIds() {
            List<String> ids = new ArrayList<>();
            for (JSONObject user : users) {
                ids.add(user.optString("uuid"));
            }
            return ids;
        }

        List<JSONObject> videosOf(String key, String value) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject video : videos) {
                if (video.optString(key).equals(value)) {
                    list.add(video);
                }
            }
            return list;
        }

        private static JSONObject find(List<JSONObject> list, String key, String value) {
            for (JSONObject item : list) {
                if (item.optString(key).equals(value)) {
                    return item;
                }
            }
            return null;
        }
    }
}

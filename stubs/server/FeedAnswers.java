// Stand-in for the product's web API: the home feed ("flowdata", req feedv2) that the feed list and the
// daily-picks widget load, answered from data/feed.json without the passages the app says it has shown (a refresh
// after all were shown gets them all again); and one passage by its id (req getUrlByID), looked up in data/feed.json
// and the banners of data/banners.json.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

final class FeedAnswers {

    private FeedAnswers() {
    }

    static void register(StandInServer server) {
        server.handle("transapp/flowdata", "feedv2", r -> {
            try {
                return StandInServer.Answer.json(feed(server, r).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.handle("transapp/flowdata", "getUrlByID", r -> {
            try {
                return StandInServer.Answer.json(passage(server, r.param("passage_id")).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
    }

    /** The passage of the id, or error 1 when no data file has it. */
    static JSONObject passage(StandInServer server, String id) throws IOException, JSONException {
        for (String file : new String[]{"feed.json", "banners.json"}) {
            JSONArray items = new JSONObject(server.readData(file).replace("{base}", server.baseUrl())).getJSONArray("data");
            for (int i = 0; i < items.length(); i++) {
                if (id.equals(String.valueOf(items.getJSONObject(i).optLong("passageId")))) {
                    return new JSONObject().put("error", 0).put("data", items.getJSONObject(i));
                }
            }
        }
        return new JSONObject().put("error", 1);
    }

    private static JSONObject feed(StandInServer server, StandInServer.Request r) throws IOException, JSONException {
        JSONObject feed = new JSONObject(server.readData("feed.json").replace("{base}", server.baseUrl()));
        Set<String> shown = new HashSet<>(Arrays.asList(String.valueOf(r.param("ids")).split(",")));
        JSONArray items = feed.getJSONArray("data");
        JSONArray unseen = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!shown.contains(String.valueOf(item.optLong("passageId")))) {
                unseen.put(item);
            }
        }
        // a refresh with every passage shown starts again from the first: the feed has no end
        feed.put("data", unseen.length() == 0 && "0".equals(r.param("reqcount")) ? items : unseen);
        feed.put("next_date", previousDay(r.param("cdate")));
        return feed;
    }

    private static String previousDay(String date) {
        try {
            return LocalDate.parse(date.substring(0, 10)).minusDays(1).toString();
        } catch (RuntimeException e) {
            return "";
        }
    }
}

// Stand-in for the product's web API: the home feed ("flowdata", req feedv2) that the feed list and the
// daily-picks widget load, answered from data/feed.json without the passages the app says it has shown.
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
    }

    private static JSONObject feed(StandInServer server, StandInServer.Request r) throws IOException, JSONException {
        JSONObject feed = new JSONObject(server.readData("feed.json"));
        Set<String> shown = new HashSet<>(Arrays.asList(String.valueOf(r.param("ids")).split(",")));
        JSONArray items = feed.getJSONArray("data");
        JSONArray unseen = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!shown.contains(String.valueOf(item.optLong("passageId")))) {
                unseen.put(item);
            }
        }
        feed.put("data", unseen);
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

package com.baidu.baidutranslate.data.parser;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.parser.DailyPicksParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsers of the paged daily-picks lists (follow-reading and dub lists, transapp dublist): the
 * next page's cursor and the items, as the list pages read them.
 */
public final class DataParser {

    private DataParser() {
    }

    /** 下一页的分页标识 (lastId); null when missing or the text is no JSON */
    public static String parseNextCursor(String response) {
        try {
            JSONObject root = new JSONObject(response);
            if (root.has("lastId")) {
                return root.getString("lastId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The items of "data"; null when error is not 0, empty when there are none. Items the parser
     * rejects are skipped.
     */
    public static List<DailyPicksData> parseDailyPicks(String response) {
        List<DailyPicksData> picks = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(response);
            if (root.optInt("error") != 0) {
                return null;
            }
            JSONArray data = root.optJSONArray("data");
            if (data == null) {
                return picks;
            }
            for (int i = 0; i < data.length(); i++) {
                DailyPicksData pick = DailyPicksParser.parseDailyPick(data.optJSONObject(i));
                if (pick != null) {
                    picks.add(pick);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picks;
    }
}

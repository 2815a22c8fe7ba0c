/*
 * Builds a DailyPicksResponse from a daily-picks JSON object. Four top-level values are copied
 * onto the response, and the first entry of "detail" becomes the header: it is parsed by the
 * common-package DailyPicksParser's parseDailyPick, plus two extra text fields. The instance parse
 * only forwards to the static method.
 */
package com.baidu.baidutranslate.discover.data.parser;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.discover.data.model.DailyPicksHeader;
import com.baidu.baidutranslate.discover.data.model.DailyPicksResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日精选数据解析类
 */
public final class DailyPicksParser extends BaseJsonParser {
    @Override
    public Object parse(JSONObject jsonObject) throws JSONException {
        return parseDailyPicks(jsonObject);
    }

    /**
     * Returns null for a null input or when anything inside the try throws. The list of picks is
     * always set to null, so only the header carries a pick.
     */
    public static DailyPicksResponse parseDailyPicks(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        new com.baidu.baidutranslate.common.data.parser.DailyPicksParser();
        DailyPicksHeader dailyPicksHeader = new DailyPicksHeader();
        DailyPicksResponse dailyPicksResponse = new DailyPicksResponse();
        try {
            // optInt and optString yield 0 and an empty string for absent keys, so the counters
            // default to zero. These values are stored as page, page size, text and count
            // respectively.
            int ability = jsonObject.optInt("ability");
            int diligence = jsonObject.optInt("diligence");
            String date = jsonObject.optString("date");
            int totalday = jsonObject.optInt("totalday");
            // 第一个例句
            JSONArray detailArray = jsonObject.optJSONArray("detail");
            // Only index 0 is read. With a missing or empty "detail" array the header becomes null
            // instead of an empty header.
            if (detailArray != null && detailArray.length() > 0) {
                JSONObject topPickObj = detailArray.getJSONObject(0);
                DailyPicksData pick = com.baidu.baidutranslate.common.data.parser.DailyPicksParser.parseDailyPick(topPickObj);

                String isReadText = topPickObj.optString("isread");
                String doneText = topPickObj.optString("done");

                dailyPicksHeader.setTopPick(pick);
                dailyPicksHeader.setTitle(isReadText);
                dailyPicksHeader.setSubtitle(doneText);
            } else {
                dailyPicksHeader = null;
            }

            dailyPicksResponse.setPage(ability);
            dailyPicksResponse.setPageSize(diligence);
            dailyPicksResponse.setText(date);
            dailyPicksResponse.setCount(totalday);
            dailyPicksResponse.setHeader(dailyPicksHeader);
            dailyPicksResponse.setPicks((List) null);

            return dailyPicksResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

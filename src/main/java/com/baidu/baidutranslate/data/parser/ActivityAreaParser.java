package com.baidu.baidutranslate.data.parser;

import com.baidu.baidutranslate.data.model.ActivityAreaData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the activity list of the operation-activity area ("data" of the appactivity answer).
 * The item fields are the ones the activity parser reads for the same answer.
 */
public final class ActivityAreaParser {

    private ActivityAreaParser() {
    }

    /**
     * @param array   the "data" array; null gives an empty list
     * @param curTime the server's "cur_time", copied onto every item
     */
    public static List<ActivityAreaData> parse(JSONArray array, String curTime) {
        List<ActivityAreaData> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            ActivityAreaData data = new ActivityAreaData();
            data.setBody(json.optString("body"));
            data.setDetail(json.optString("detail"));
            data.setUrl(json.optString("url"));
            String thumbUrl = json.optString("thumbUrl");
            data.setThumbUrl(thumbUrl.isEmpty() ? json.optString("thumb_url") : thumbUrl);
            data.setEndTime(json.optString("end_time"));
            data.setShareLink(json.optString("share_link"));
            data.setIsShowShareBtn(json.optString("is_show_share_btn"));
            data.setShareTitle(json.optString("share_title"));
            data.setShareDetail(json.optString("share_detail"));
            data.setShareImage(json.optString("share_image"));
            data.setCurrentTime(curTime);
            list.add(data);
        }
        return list;
    }
}

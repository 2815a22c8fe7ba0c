/*
 * Converts PassageCollect records to and from org.json objects and builds them from DailyPicksData
 * feed items. toJson and fromJson use the same key names, so an object written by one can be read
 * back by the other. The update time is held in milliseconds on the model and in whole seconds in
 * JSON. fromDailyPicks copies the shared fields directly and works out the type code from the feed
 * type when the picks item carries none.
 */
package com.baidu.baidutranslate.common.util;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.PassageCollect;

import org.json.JSONException;
import org.json.JSONObject;

public final class PassageCollectConverter {
    /**
     * Writes every field under its JSON key. If a put throws JSONException, the keys already added
     * stay and the partial object is still returned.
     */
    public static JSONObject toJson(PassageCollect passageCollect) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("body",passageCollect.getBody());
            jsonObject.put("detail",passageCollect.getDetail());
            jsonObject.put("url",passageCollect.getUrl());
            jsonObject.put("thumb_url",passageCollect.getThumbUrl());
            jsonObject.put("uid",passageCollect.getUid());
            jsonObject.put("passage_id",passageCollect.getPassageId());
            jsonObject.put("type",passageCollect.getType());
            jsonObject.put("praiseNum",passageCollect.getPraiseNum());
            jsonObject.put("shareNum",passageCollect.getShareNum());
            // Integer division turns milliseconds into seconds, so 12345 ms is written as 12 and
            // fromJson restores it as 12000 ms.
            jsonObject.put("timestamp",passageCollect.getUpdateTime() / 1000);

            //图片字段
            jsonObject.put("cover_url",passageCollect.getCoverUrl());
            jsonObject.put("pas_tag",passageCollect.getTagText());
            jsonObject.put("pas_tag_color",passageCollect.getTagColor());
            jsonObject.put("sub_type",passageCollect.getImageType());
            jsonObject.put("title_tag",passageCollect.getBodyTagText());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Missing keys never throw here. optString yields an empty string and optLong or optInt yield
     * 0, except type, which falls back to 2.
     */
    public static PassageCollect fromJson(JSONObject json) {
        PassageCollect passageCollect = new PassageCollect();
        passageCollect.setBody(json.optString("body"));
        passageCollect.setDetail(json.optString("detail"));
        passageCollect.setUrl(json.optString("url"));
        passageCollect.setThumbUrl(json.optString("thumb_url"));
        passageCollect.setUid(json.optString("uid"));
        passageCollect.setPassageId(json.optLong("passage_id"));
        passageCollect.setPraiseNum(json.optInt("praiseNum"));
        passageCollect.setShareNum(json.optInt("shareNum"));
        passageCollect.setUpdateTime(json.optLong("timestamp") * 1000);

        //图片类型
        passageCollect.setCoverUrl(json.optString("cover_url"));
        passageCollect.setImageType(json.optString("sub_type"));
        passageCollect.setTagText(json.optString("pas_tag"));
        passageCollect.setTagColor(json.optString("pas_tag_color"));
        passageCollect.setBodyTagText(json.optString("title_tag"));

        passageCollect.setType(json.optInt("type",2));
        // readCount and date are read here although toJson does not write them, so a
        // toJson/fromJson round trip brings them back as 0 and an empty string.
        passageCollect.setReadCount(json.optInt("readCount"));
        passageCollect.setDate(json.optString("date"));

        return passageCollect;
    }

    /**
     * Copies the display fields one to one. articleType becomes a string, and type is taken from
     * the picks item or mapped from its feed type.
     */
    public static PassageCollect fromDailyPicks(DailyPicksData picksData) {
        PassageCollect passageCollect = new PassageCollect();
        passageCollect.setBody(picksData.getBody());
        passageCollect.setDetail(picksData.getDetail());
        passageCollect.setUrl(picksData.getUrl());
        passageCollect.setThumbUrl(picksData.getThumbUrl());
        passageCollect.setPassageId(picksData.getPassageId());
        passageCollect.setShareNum(picksData.getShareNum());
        passageCollect.setPraiseNum(picksData.getPraiseNum());
        passageCollect.setIsPraise(picksData.getIsPraise());

        //图片类型
        passageCollect.setCoverUrl(picksData.getCoverUrl());
        passageCollect.setImageType(picksData.getImageType());
        passageCollect.setBodyTagText(picksData.getBodyTagText());
        passageCollect.setTagText(picksData.getTagText());
        passageCollect.setTagColor(picksData.getTagColor());

        // A null article type is stored as "0"; otherwise the number is turned into text, so 5
        // becomes "5".
        passageCollect.setArticleType(String.valueOf(picksData.getArticleType() == null ? 0 : picksData.getArticleType()));
        // When type is null or 0 the feed type decides: 1 maps to 2, 3 maps to 10 and 11 maps to
        // 11. Any other feed type, or a null one, leaves type unset on the new record.
        if (picksData.getType() == null || picksData.getType() == 0) {
            Integer feed = picksData.getFeedType();
            if (feed != null) {
                if (feed == 1) {
                    passageCollect.setType(2);
                } else if (feed == 3) {
                    passageCollect.setType(10);
                } else if (feed == 11) {
                    passageCollect.setType(11);
                }
            }
        } else {
            passageCollect.setType(picksData.getType());
        }

        return passageCollect;
    }
}

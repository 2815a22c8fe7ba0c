/*
 * Reads a complaint response's data object into an AnswerDetail, reusing its score, content, name
 * and time setters to hold complaint fields. The list array then becomes inner AnswerItem entries,
 * each holding one record's status, reason and creation time.
 */
package com.baidu.baidutranslate.humantrans.parse;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.humantrans.data.AnswerDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 文件描述： ComplaintParser
 */
public final class ComplaintParser extends BaseJsonParser {

    @Override
    protected final Object parse(JSONObject json) throws JSONException {
        // The response must contain a data object, because it is used here without a null check.
        JSONObject jsonData = json.optJSONObject("data");
        AnswerDetail ad = new AnswerDetail();
        ad.setScore(jsonData.optInt("errtype"));
        ad.setContent(jsonData.optString("name"));

        ad.setTranslatorName(jsonData.optString("mobile"));
        ad.setAvatar(jsonData.optString("detail"));
        ad.setCreateTime(jsonData.optString("customertel"));

        JSONArray jsonList = jsonData.optJSONArray("list");
        List<AnswerDetail.AnswerItem> items = new ArrayList<>();
        // Items are set only when the list is present and non-empty, so an absent or empty list
        // leaves the AnswerDetail's items unset.
        if (!CollectionUtils.isEmpty(jsonList)) {
            for (int i = 0; i < jsonList.length(); i++) {
                JSONObject jsonItem = jsonList.optJSONObject(i);
                // AnswerItem is an inner class, so each item is created through the outer instance
                // ad.
                AnswerDetail.AnswerItem item = ad.new AnswerItem();
                item.setIndex(jsonItem.optInt("status"));
                item.setText(jsonItem.optString("reason"));
                item.setDuration(jsonItem.optLong("create_time"));
                items.add(item);
            }

            ad.setItems(items);
        }

        return ad;
    }
}

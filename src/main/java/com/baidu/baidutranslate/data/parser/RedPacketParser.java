/*
 * Reads a red packet's id, active flag and title from capitalised keys. parse delegates to the
 * static parseRedPacket, so both paths give the same result.
 */
package com.baidu.baidutranslate.data.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.data.model.RedPacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包解析类
 *
 */
public final class RedPacketParser extends BaseJsonParser {

    @Override
    protected final Object parse(final JSONObject jsonObj) throws JSONException {
        return parseRedPacket(jsonObj);
    }

    protected static RedPacket parseRedPacket(final JSONObject jsonObj) throws JSONException {
        final RedPacket data = new RedPacket();
        // Missing numeric keys give 0, and a missing title gives an empty string.
        data.setId(jsonObj.optInt("ID"));
        data.setIsActive(jsonObj.optInt("IsActive"));
        data.setTitle(jsonObj.optString("Title"));
        return data;
    }
}

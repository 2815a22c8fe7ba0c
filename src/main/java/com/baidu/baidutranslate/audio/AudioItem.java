/*
 * Holds one audio entry read from a JSON object; a missing key leaves its field at the org.json
 * opt default (0 or empty string), and a null object leaves every field at its Java default.
 */
package com.baidu.baidutranslate.audio;

import org.json.JSONObject;

/**
 * 音频项实体类
 */
public final class AudioItem {

    public long passageId;
    public String audioUrl;
    public String body;
    public int audioTime;
    public int plays;
    public String thumbUrl;

    public AudioItem(JSONObject json) {
        if (json != null) {
            passageId = json.optLong("passageId");
            audioUrl = json.optString("audioUrl");
            body = json.optString("body");
            audioTime = json.optInt("audioTime");
            plays = json.optInt("plays");
            thumbUrl = json.optString("thumbUrl");
        }
    }
}

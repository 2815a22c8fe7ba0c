package com.baidu.baidutranslate.daily.data;

import org.json.JSONObject;

/**
 * Punch information of the read-calendar answer (transapp read calendar): the server's current
 * date, in seconds, which decides the month the punch calendar opens on.
 */
public class PunchInfo {

    /** 服务器当前时间（秒） */
    public String serverTime;

    /**
     * Null when the text is no JSON or errno is not 0, as the calendar pages treat such answers.
     */
    public static PunchInfo parse(String response) {
        try {
            JSONObject root = new JSONObject(response);
            if (root.optInt("errno", -1) != 0) {
                return null;
            }
            PunchInfo info = new PunchInfo();
            info.serverTime = root.optString("currntdate");
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Builds a user profile from a JSONObject by copying each field from its key; a null object leaves
 * the strings null and the numbers 0.
 */
package com.baidu.baidutranslate.discover.data.model;

import org.json.JSONObject;

public final class UserProfile {
    public String userName;
    public String userPic;
    public String uuid;
    public int vipType;
    public String vipDetail;
    public int followState;
    public String detail;
    public long likes;
    public long fans;
    public long follows;
    public int currentState;

    public UserProfile(JSONObject json) {
        if (json != null) {
            // A missing key gives an empty string or 0 instead of an exception; the keys vtype,
            // vdetail, isFollow and isCurrent differ from the field names they fill.
            userName = json.optString("userName");
            userPic = json.optString("userPic");
            uuid = json.optString("uuid");
            vipType = json.optInt("vtype");
            vipDetail = json.optString("vdetail");
            followState = json.optInt("isFollow");
            detail = json.optString("detail");
            likes = json.optLong("likes");
            fans = json.optLong("fans");
            follows = json.optLong("follows");
            currentState = json.optInt("isCurrent");
        }
    }
}

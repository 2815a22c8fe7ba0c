// Stand-in for the feedback SDK (UFO, com.baidu.ufosdk; not available): keeps the user and extra data it
// is given; its feedback list, FAQ and new-feedback pages are one plain page (FeedbackActivity) saying
// that feedback can't be sent; there is never unread feedback.
package com.baidu.ufosdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class UfoSDK {

    /** Told each time a feedback page comes to the front. */
    public interface ResumeCallBack {
        void onResumeCallback();
    }

    static String userName;
    static String userId;
    static Map<String, Object> extraData = new HashMap<>();
    static int titleTextColor;
    static int rightBtnTextColor;
    static ResumeCallBack resumeCallBack;
    static boolean initialized;

    private UfoSDK() {
    }

    public static void init(Application application) {
        initialized = application != null;
    }

    public static void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public static void setRightBtnTextColor(int color) {
        rightBtnTextColor = color;
    }

    public static void setResumeCallBack(ResumeCallBack callBack) {
        resumeCallBack = callBack;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setExtraData(Map<String, ?> data) {
        extraData = new HashMap<>();
        if (data != null) {
            extraData.putAll(data);
        }
    }

    /** "0": no unread feedback replies. */
    public static String getFeedbackNoticeFlag() {
        return "0";
    }

    public static Intent getFeedbackListIntent(Context context) {
        return page(context, FeedbackActivity.PAGE_LIST);
    }

    public static Intent getStartFaqIntent(Context context, int faqType, int from) {
        return page(context, FeedbackActivity.PAGE_FAQ);
    }

    public static Intent getFeedbackManualIntent(Context context) {
        return page(context, FeedbackActivity.PAGE_MANUAL);
    }

    /** A new feedback with a picture (base64). */
    public static Intent getFeedbackManualIntent(Context context, String imageBase64) {
        return page(context, FeedbackActivity.PAGE_MANUAL).putExtra("image", imageBase64);
    }

    private static Intent page(Context context, String page) {
        return new Intent(context, FeedbackActivity.class).putExtra(FeedbackActivity.EXTRA_PAGE, page);
    }
}

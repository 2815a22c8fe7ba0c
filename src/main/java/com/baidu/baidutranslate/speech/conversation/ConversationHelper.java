/*
 * Static helpers for the conversation screen. They seed a new conversation with a pair of welcome
 * messages and map language codes to string resource ids for the screen title and the per-language
 * speak labels. Welcome text is looked up from string resources by composed name, so each
 * supported pair needs matching resource names. getTitle builds on getLangPairTitleRes, and all
 * lookups go through the application context.
 */
package com.baidu.baidutranslate.speech.conversation;

import android.text.TextUtils;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.ConversationDaoExtend;
import com.baidu.baidutranslate.data.model.Conversation;
import com.baidu.rp.lib.util.ResUtil;

/**
 * 对话帮助类，为对话中相关功能提供支持
 */

public final class ConversationHelper {

    /**
     * Inserts two mirrored rows: the left one translates langFrom to langTo as speaker 0, and the
     * right one reverses the direction as speaker 1. If either code is empty, nothing is inserted.
     */
    public static void insertWelcomeMessages(String langFrom, String langTo) {
        if (TextUtils.isEmpty(langFrom) || TextUtils.isEmpty(langTo)) {
            return;
        }

        // 左侧（speaker 0）与右侧（speaker 1）各插入一条欢迎消息
        Conversation welcomeMessage1 = new Conversation();
        welcomeMessage1.setLangFrom(langFrom);
        welcomeMessage1.setLangTo(langTo);
        welcomeMessage1.setSpeaker(0);
        welcomeMessage1.setState(2);
        welcomeMessage1.setUpdateTime(System.currentTimeMillis());

        Conversation welcomeMessage2 = new Conversation();
        welcomeMessage2.setLangFrom(langTo);
        welcomeMessage2.setLangTo(langFrom);
        welcomeMessage2.setSpeaker(1);
        welcomeMessage2.setState(2);
        welcomeMessage2.setUpdateTime(System.currentTimeMillis());

        // Left text is keyed by both codes in order; for example, zh and en give
        // plugin_conversation_welcome_left_query_zh_en and
        // plugin_conversation_welcome_left_result_zh_en.
        String newLeftMsgKey = "plugin_conversation_welcome_left_query_" + langFrom + "_" + langTo;
        String newLeftMsgValue = "plugin_conversation_welcome_left_result_" + langFrom + "_" + langTo;
        String leftQueryKey = ResUtil.getStringByName(App.getAppContext(), newLeftMsgKey);
        String leftSimpleMean = ResUtil.getStringByName(App.getAppContext(), newLeftMsgValue);
        welcomeMessage1.setQueryKey(leftQueryKey);
        welcomeMessage1.setSimpleMean(leftSimpleMean);

        // Right text is keyed by one code only: the query comes from the langTo resource and the
        // meaning from the langFrom one, which matches the reversed direction of the second row.
        String newRightMsgKey = "plugin_conversation_welcome_right_" + langTo;
        String newRightMsgValue = "plugin_conversation_welcome_right_" + langFrom;
        String rightQueryKey = ResUtil.getStringByName(App.getAppContext(), newRightMsgKey);
        String rightSimpleMean = ResUtil.getStringByName(App.getAppContext(), newRightMsgValue);
        welcomeMessage2.setQueryKey(rightQueryKey);
        welcomeMessage2.setSimpleMean(rightSimpleMean);

        // The left row is inserted first, and its timestamp was taken first, so it is never later
        // than the right row's.
        ConversationDaoExtend.insert(App.getAppContext(), welcomeMessage1);
        ConversationDaoExtend.insert(App.getAppContext(), welcomeMessage2);
    }

    /**
     * Only these exact ordered pairs match. Anything else, including a reversed pair such as jp
     * then zh or null codes, falls back to the zh_en title.
     */
    public static int getLangPairTitleRes(String langFrom, String langTo) {
        if ("zh".equals(langFrom) && "jp".equals(langTo)) {
            return R.string.conversation_zh_jp;
        } else if ("zh".equals(langFrom) && "kor".equals(langTo)) {
            return R.string.conversation_zh_kor;
        } else if ("zh".equals(langFrom) && "th".equals(langTo)) {
            return R.string.conversation_zh_th;
        } else if ("zh".equals(langFrom) && "de".equals(langTo)) {
            return R.string.conversation_zh_de;
        } else if ("zh".equals(langFrom) && "ru".equals(langTo)) {
            return R.string.conversation_zh_ru;
        } else if ("zh".equals(langFrom) && "fra".equals(langTo)) {
            return R.string.conversation_zh_fra;
        } else if ("zh".equals(langFrom) && "spa".equals(langTo)) {
            return R.string.conversation_zh_spa;
        } else if ("jp".equals(langFrom) && "en".equals(langTo)) {
            return R.string.conversation_jp_en;
        }
        return R.string.conversation_zh_en;
    }

    /**
     * Formats the pair title into conversation_title, which is given exactly one string argument.
     */
    public static String getTitle(String langFrom, String langTo) {
        int langPairResId = getLangPairTitleRes(langFrom, langTo);
        String langTitle = App.getAppContext().getString(langPairResId);
        return App.getAppContext().getString(R.string.conversation_title, langTitle);
    }

    /**
     * Maps one language code to its speak-label resource, and unknown codes keep the zh label. The
     * string switch needs a non-null code, because a null one throws NullPointerException.
     */
    public static int getSpeakLabelRes(String language) {
        int title = R.string.conversation_speak_zh;
        switch (language) {
            case "zh":
                title = R.string.conversation_speak_zh;
                break;
            case "en":
                title = R.string.conversation_speak_en;
                break;
            case "jp":
                title = R.string.conversation_speak_jp;
                break;
            case "kor":
                title = R.string.conversation_speak_kor;
                break;
            case "th":
                title = R.string.conversation_speak_th;
                break;
            case "de":
                title = R.string.conversation_speak_de;
                break;
            case "ru":
                title = R.string.conversation_speak_ru;
                break;
            case "fra":
                title = R.string.conversation_speak_fra;
                break;
            case "spa":
                title = R.string.conversation_speak_spa;
                break;
            default:
                break;
        }
        return title;
    }
}

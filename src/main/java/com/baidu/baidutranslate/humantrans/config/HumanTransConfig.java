/*
 * Reads feature switches and display content from the cached update response JSON that
 * AppPreferences stores. Each reader parses the whole string again on every call, picks one
 * top-level object such as human_trans_cf, bdcard or questionnaire, and falls back to a fixed
 * default when the string is empty, the object is absent or parsing throws. The defaults differ by
 * feature: human translation, bdcard and questionnaire count as open, while general_read,
 * bluetooth_control and the "2" mode count as closed. getEntranceInfo combines the human_trans_cf
 * texts with the network, switch, length and language-pair checks in shouldShowEntrance, and logs
 * stats when the entrance is shown. showRemindDialog is the only instance method and is reached
 * through the lazily created singleton.
 */
package com.baidu.baidutranslate.humantrans.config;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.UpdateInfo;
import com.baidu.baidutranslate.common.util.TextWidthCalculator;
import com.baidu.baidutranslate.common.view.CenteredMessageDialog;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 人工翻译等云端配置的读取
 */
public final class HumanTransConfig {
    /**
     * Single shared instance, created by getInstance on first use; only showRemindDialog needs it,
     * since every other method is static.
     */
    private static HumanTransConfig instance;

    private HumanTransConfig() {

    }

    /**
     * Returns the same object on every call after the first.
     */
    public static HumanTransConfig getInstance() {
        if (instance == null) {
            instance = new HumanTransConfig();
        }
        return instance;
    }

    /**
     * 人工翻译服务是否开启
     * 云端配置 human_trans_cf 的 is_open_new 为 "0" 时关闭，无配置或解析失败时视为开启
     */
    public static boolean isHumanTransEnabled() {
        try {
            // The stored response is read and parsed again on each call, so a newly saved response
            // takes effect on the next check.
            String updateJsonStr = AppPreferences.getInstance(App.getAppContext()).getUpdateResponseInfo();
            // A missing response counts as enabled; only an explicit "0" in is_open_new turns the
            // service off.
            if (TextUtils.isEmpty(updateJsonStr)) return true;
            JSONObject updateJson = new JSONObject(updateJsonStr);
            JSONObject humanTransObj = updateJson.optJSONObject("human_trans_cf");

            if (humanTransObj == null) return true;
            // optString yields an empty string for an absent key, so a missing is_open_new or
            // values like "1" or "2" keep the service on; "valid" is true exactly when the service
            // is closed.
            boolean valid = "0".equals(humanTransObj.optString("is_open_new").trim());
            return !valid;
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON also falls back to enabled.
            return true;
        }
    }

    /**
     * general_read 开关，is_close 为 "0" 时开启
     */
    public static boolean isGeneralReadOpen() {
        try {
            String updateJsonStr = AppPreferences.getInstance(App.getAppContext()).getUpdateResponseInfo();
            // Unlike the human translation switch, this defaults to closed: an empty response, an
            // absent object or a parse error all give false.
            if (TextUtils.isEmpty(updateJsonStr)) return false;
            JSONObject updateJson = new JSONObject(updateJsonStr);
            JSONObject humanTransObj = updateJson.optJSONObject("general_read");

            if (humanTransObj == null) return false;
            // The fallback "1" keeps the feature closed when is_close is missing; only "0",
            // ignoring surrounding spaces, opens it.
            return "0".equals(humanTransObj.optString("is_close", "1").trim());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * bdcard 开关
     */
    public static boolean isBdcardOpen() {
        try {
            String updateJsonStr = AppPreferences.getInstance(App.getAppContext()).getUpdateResponseInfo();
            // Defaults to open whenever the config is missing or unreadable.
            if (TextUtils.isEmpty(updateJsonStr)) return true;
            JSONObject updateJson = new JSONObject(updateJsonStr);
            JSONObject cardObj = updateJson.optJSONObject("bdcard");
            if (cardObj == null) return true;
            // A missing is_open defaults to "1", so the card stays open unless the value is
            // present and differs from "1", for example "0".
            return "1".equals(cardObj.optString("is_open", "1").trim());
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    /**
     * bdcard 配置内容
     */
    public static UpdateInfo.BDCard getBdcard() {
        try {
            String updateJsonStr = AppPreferences.getInstance(App.getAppContext()).getUpdateResponseInfo();
            // Returns null rather than an empty card when there is no response or no bdcard
            // object, so callers must check for null.
            if (TextUtils.isEmpty(updateJsonStr)) return null;
            JSONObject updateJson = new JSONObject(updateJsonStr);
            JSONObject cardObj = updateJson.optJSONObject("bdcard");
            if (cardObj == null) return null;
            // Absent text fields become empty strings and is_open becomes "1"; isOpen is stored
            // untrimmed, unlike the comparison in isBdcardOpen.
            UpdateInfo.BDCard card = new UpdateInfo.BDCard();

            String title = cardObj.optString("title");
            String title_en = cardObj.optString("title_en");
            String desc = cardObj.optString("desc");
            String url = cardObj.optString("url");
            String isOpen = cardObj.optString("is_open", "1");

            card.setTitle(title);
            card.setTitleEn(title_en);
            card.setDesc(desc);
            card.setUrl(url);
            card.setIsOpen(isOpen);

            return card;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 问卷调查开关
     */
    public static boolean isQuestionnaireOpen() {
        try {
            String updateJsonStr = AppPreferences.getInstance(App.getAppContext()).getUpdateResponseInfo();
            // Same defaulting as the bdcard switch: open unless is_open is present and differs
            // from "1".
            if (TextUtils.isEmpty(updateJsonStr)) return true;
            JSONObject updateJson = new JSONObject(updateJsonStr);
            JSONObject questionnaireObj = updateJson.optJSONObject("questionnaire");
            if (questionnaireObj == null) return true;
            return "1".equals(questionnaireObj.optString("is_open", "1").trim());
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    /**
     * 问卷调查内容
     */
    public static UpdateInfo.Questionnaire getQuestionnaire() {
        try {
            String updateJsonStr = AppPreferences.getInstance(App.getAppContext()).getUpdateResponseInfo();
            // Null on a missing response, a missing object or a parse error.
            if (TextUtils.isEmpty(updateJsonStr)) return null;
            JSONObject updateJson = new JSONObject(updateJsonStr);
            JSONObject questionnaireObj = updateJson.optJSONObject("questionnaire");
            if (questionnaireObj == null) return null;
            UpdateInfo.Questionnaire questionnaire = new UpdateInfo.Questionnaire();

            String isOpen = questionnaireObj.optString("is_open", "1");
            String title = questionnaireObj.optString("title");
            String title_en = questionnaireObj.optString("title_en");
            String url = questionnaireObj.optString("url");

            questionnaire.setIsOpen(isOpen);
            questionnaire.setTitle(title);
            questionnaire.setTitleEn(title_en);
            questionnaire.setUrl(url);

            return questionnaire;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 蓝牙控制开关
     */
    public static boolean isBluetoothControlOpen() {
        try {
            String updateJsonStr = AppPreferences.getInstance(App.getAppContext()).getUpdateResponseInfo();
            // Defaults to closed; only an is_close of "0" after trimming opens it.
            if (TextUtils.isEmpty(updateJsonStr)) return false;
            JSONObject updateJson = new JSONObject(updateJsonStr);
            JSONObject bsObj = updateJson.optJSONObject("bluetooth_control");

            if (bsObj == null) return false;
            return "0".equals(bsObj.optString("is_close", "1").trim());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 云端配置 human_trans_cf 的 is_open_new 是否为 "2"
     */
    public static boolean isHumanTransOpenNew() {
        // Reads the same is_open_new key as isHumanTransEnabled: "2" makes this true and also
        // counts as enabled there, while "0" disables the service and makes this false.
        try {
            String updateJsonStr = AppPreferences.getInstance(App.getAppContext()).getUpdateResponseInfo();
            if (TextUtils.isEmpty(updateJsonStr)) return false;
            JSONObject updateJson = new JSONObject(updateJsonStr);
            JSONObject humanTransObj = updateJson.optJSONObject("human_trans_cf");

            if (humanTransObj == null) return false;
            return "2".equals(humanTransObj.optString("is_open_new").trim());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 云端配置的文字长度边界值 lenConfForPosition，缺省为 0
     */
    public static int getLenConfForPosition() {
        try {
            String updateJsonStr = AppPreferences.getInstance(App.getAppContext()).getUpdateResponseInfo();
            // The default 0 means that in getEntranceInfo every query with a positive width gets
            // the longer-length stat label.
            if (TextUtils.isEmpty(updateJsonStr)) return 0;
            JSONObject updateJson = new JSONObject(updateJsonStr);
            JSONObject humanTransObj = updateJson.optJSONObject("human_trans_cf");

            if (humanTransObj == null) return 0;
            // A value that cannot be read as a number also gives 0.
            return humanTransObj.optInt("lenConfForPosition", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final void showRemindDialog(Context ctx) {
        try {
            // Shows a one-button reminder using remind_title or remind_title_en, depending on
            // whether the system language code is "zh"; nothing appears when the response, the
            // human_trans_cf object or the chosen title is missing.
            String updateJsonStr = AppPreferences.getInstance(App.getAppContext()).getUpdateResponseInfo();
            if (TextUtils.isEmpty(updateJsonStr)) {
                return;
            }
            JSONObject updateJson = new JSONObject(updateJsonStr);
            JSONObject humanTransObj = updateJson.optJSONObject("human_trans_cf");

            if (humanTransObj == null) {
                return;
            }
            boolean isZh = "zh".equals(TranslateHelper.getSystemLangCode());
            String title = humanTransObj.optString(isZh ? "remind_title" : "remind_title_en");
            if (TextUtils.isEmpty(title)) {
                return;
            }
            // Both listener callbacks below are empty, so pressing the button triggers no further
            // action from this code.
            CenteredMessageDialog dialog = new CenteredMessageDialog(ctx, 1);
            dialog.setMessage(title);
            dialog.setPositiveText(R.string.confirm);
            dialog.setListener(new TextButtonDialog.TextButtonListener() {
                @Override
                public void onPositive() {
                }

                @Override
                public void onNegative() {
                }
            });
            dialog.show();
        } catch (Exception e) {
            // Any failure while reading config or building the dialog is swallowed, and no dialog
            // appears.
            e.printStackTrace();
        }
    }

    /**
     * 根据网络、人工翻译开关、文字长度和语言方向判断是否需要出现人工翻译的入口
     */
    private static boolean shouldShowEntrance(Context context, String query, String fromLang,
                                              String toLang) {
        // Every check runs even after an earlier one has failed; result stays true only if all of
        // them pass.
        boolean result = true;

        if (!NetworkUtil.isNetworkAvailable(context)) {
            result = false;
        }

        if (!isHumanTransEnabled()) {
            result = false;
        }

        // The width must exceed 30: a width of 30 fails the check below, while 31 passes.
        int queryLen = TextWidthCalculator.getCjkTextWidth(query);
        /*文字长度超过 30 才会出现人工翻译入口*/
        boolean bingo = (queryLen > 30);
        if (!bingo) {
            result = false;
        }
        // If either abbreviation maps to an empty ID, the pair is treated as unsupported.
        final String fromLangId = HumanTransHelper.getLanguageIdByAbbr(context, fromLang);
        final String toLangId = HumanTransHelper.getLanguageIdByAbbr(context, toLang);

        if (!TextUtils.isEmpty(fromLangId) && !TextUtils.isEmpty(toLangId)) {
            boolean isMatched = false;
            // The pair is accepted only if toLangId appears under idKey in the target list for
            // fromLangId; a null or empty list counts as no match.
            List<Map<String, String>> temp = HumanTransHelper.getTargetLanguages(context, fromLangId);
            if (temp != null && temp.size() > 0) {
                for (int i = 0; i < temp.size(); i++) {
                    Map<String, String> item = temp.get(i);
                    if (item != null && toLangId.equals(item.get(HumanTransConstants.idKey))) {
                        isMatched = true;
                        break;
                    }
                }
            }
            if (!isMatched) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /***
     * 读取 human_trans_cf 配置，生成人工翻译入口信息，入口显示时记录统计
     */
    public static JSONObject getEntranceInfo(Context ctx, String query, String fromLang, String toLang) {
        // Returns null when there is no response, no human_trans_cf object, or any exception;
        // otherwise the object always carries title and text, and isShow tells the caller whether
        // to display them.
        JSONObject resJson = null;
        try {
            String updateJsonStr = AppPreferences.getInstance(App.getAppContext()).getUpdateResponseInfo();
            if (TextUtils.isEmpty(updateJsonStr)) {
                return null;
            }

            /* 按系统语言选择中文或英文文案 */
            boolean isZh = "zh".equals(TranslateHelper.getSystemLangCode());
            JSONObject updateJson = new JSONObject(updateJsonStr);
            JSONObject humanTransObj = updateJson.optJSONObject("human_trans_cf");
            if (null == humanTransObj) {
                return null;
            }
            String title = humanTransObj.optString(isZh ? "title" : "title_en");
            String desc = humanTransObj.optString(isZh ? "desc" : "desc_en");
            boolean bingo = shouldShowEntrance(ctx, query, fromLang, toLang);

            // Parses the response a second time to get the length boundary, which is 0 when unset.
            final int lenConfForPosition = getLenConfForPosition();

            resJson = new JSONObject();
            resJson.put("isShow", bingo);
            resJson.put("title", title);
            resJson.put("salesInfo", desc);
            resJson.put("lenConfForPosition", lenConfForPosition);
            String infoJsonStr = resJson.toString();

            String searchLen;

            // Example: with a boundary of 50, a query of width 80 takes the first label and width
            // 40 the second; the label only feeds the stat event below.
            int queryLen = TextWidthCalculator.getCjkTextWidth(query);

            if (queryLen > lenConfForPosition) { // 超过云端配置的长度边界值
                searchLen = "100字以上";
            } else {
                searchLen = "10-100字";
            }
            // Stats are logged only when bingo is true, once per call, so calling again for the
            // same query counts again.
            if (!TextUtils.isEmpty(infoJsonStr) && !"{}".equals(infoJsonStr) && bingo) {

                StatService.onEvent(ctx, "human_entrance", "[人翻]翻译结果页出现人工翻译入口的次数 " + fromLang + "-" + toLang);
                StatService.onEvent(ctx, "human_appear", "[人翻]翻译结果页出现人工翻译入口的次数 " + searchLen);

            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return resJson;
    }

    /**
     * spell 配置中 is_show 为 1 时返回其 url，否则返回空串
     */
    public static String getSpellUrl() {
        try {
            String infoJsonStr = AppPreferences.getInstance(App.getAppContext()).getUpdateResponseInfo();
            if (TextUtils.isEmpty(infoJsonStr)) return "";
            JSONObject infoJson = new JSONObject(infoJsonStr);
            JSONObject spellObj = infoJson.optJSONObject("spell");
            // optInt gives 0 when is_show is absent, so by default no URL is returned.
            if (null != spellObj && spellObj.optInt("is_show") == 1) {
                return spellObj.optString("url");
            }
        } catch (Exception e) {
            // Parse failures fall through to the empty-string result.
            Logger.noop();
        }
        return "";
    }

}

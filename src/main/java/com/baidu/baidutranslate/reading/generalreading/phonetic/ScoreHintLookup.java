/*
 * Picks a hint text for a score from a bundled JSON array. Each entry has a range string under
 * "level" and hint lists under "textsCh" or "textsEn", chosen by whether the current language is
 * "zh". The asset is read and parsed on every call, the first entry whose range matches wins, and
 * one of its texts is picked at random.
 */
package com.baidu.baidutranslate.reading.generalreading.phonetic;

import android.text.TextUtils;

import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingHelper;
import com.baidu.rp.lib.base.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据打分返回分数提示
 */
public final class ScoreHintLookup {

    public static String getScoreHint(int score) {
        try {
            String allData = FileUtils.readAssetFile(BaseApplication.getInstance(), "wordsentence/ws_result_score_hint_map.json");
            if (TextUtils.isEmpty(allData)) {
                return "";
            }
            JSONArray array = new JSONArray(allData);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                String level = jsonObject.optString("level");
                JSONArray texts = jsonObject.optJSONArray("zh".equals(PunchReadingHelper.currentLanguage()) ? "textsCh" : "textsEn");


                if (TextUtils.isEmpty(level) || texts == null) {
                    continue;
                }
                String[] split = level.split(",");
                if (split.length < 2) {
                    continue;
                }

                // A level such as "[60,80)" splits into "[60" and "80)". A bracket makes a bound
                // inclusive and a parenthesis makes it exclusive, so 60 passes this range and 80
                // fails it.
                String leftLevelFlag = split[0].substring(0, 1);
                int leftLevelNumber = Integer.parseInt(split[0].substring(1));

                String rightLevelFlag = split[1].substring(split[1].length() - 1);
                int rightLevelNumber = Integer.parseInt(split[1].substring(0, split[1].length() - 1));

                boolean leftValid = "[".equals(leftLevelFlag) ? score >= leftLevelNumber : score > leftLevelNumber;
                boolean rightValid = "]".equals(rightLevelFlag) ? score <= rightLevelNumber : score < rightLevelNumber;

                if (leftValid && rightValid) {
                    return texts.optString(PunchReadingHelper.randomIndex(texts.length()));
                }
            }
        } catch (Exception e) {
            // Any parse failure, such as a non-numeric bound, ends the whole lookup with an empty
            // hint.
            e.printStackTrace();
        }
        return "";
    }
}

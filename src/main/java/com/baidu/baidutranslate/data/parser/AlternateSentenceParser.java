/*
 * Pairs source-side and target-side alternate entries by position into AlternateSentence objects.
 * Both arguments are JSON array texts, and element i of each array holds a word "w", a start "s"
 * and an alternates list "r"; together they make the i-th result. The source array's length
 * decides how many pairs are built.
 */
package com.baidu.baidutranslate.data.parser;

import com.baidu.baidutranslate.data.model.AlternateSentence;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重复句解析
 *
 */
public final class AlternateSentenceParser {

    /**
     * @param forSrc 原文重复句json数组
     * @param forDst 译文重复句json数组
     */
    public static List<AlternateSentence> parseAlternateSentences(String forSrc, String forDst) {

        // The list is created before the try, so on a JSONException the exception is printed and
        // the pairs finished so far are returned rather than nothing. For example, a target array
        // one element shorter than the source yields every pair but the last.
        final List<AlternateSentence> alternates = new ArrayList<AlternateSentence>();
        try {
            JSONArray srcJsonArray = new JSONArray(forSrc);
            JSONArray dstJsonArray = new JSONArray(forDst);
            for (int i = 0; i < srcJsonArray.length(); i++) {

                AlternateSentence alternateSentence = new AlternateSentence();
                List<String> originalAlternate = new ArrayList<String>();
                List<String> resultAlternate = new ArrayList<String>();

                // Translated word after the words(source)
                JSONObject objOriginal = srcJsonArray.getJSONObject(i);
                JSONArray objArrayOriginal = objOriginal.getJSONArray("r");

                for (int m = 0; m < objArrayOriginal.length(); m++) {
                    originalAlternate.add(objArrayOriginal.getString(m));
                }
                alternateSentence.setOriginalText(objOriginal.getString("w"));
                alternateSentence.setOriginalStart(objOriginal.getInt("s"));
                alternateSentence.setOriginalAlternate(originalAlternate);

                // Translated word after the words(target)
                JSONObject objResult = dstJsonArray.getJSONObject(i);
                JSONArray objArrayResult = objResult.getJSONArray("r");

                for (int j = 0; j < objArrayResult.length(); j++) {
                    resultAlternate.add(objArrayResult.getString(j));
                }
                alternateSentence.setResultAlternate(resultAlternate);
                alternateSentence.setResultStart(objResult.getInt("s"));
                alternateSentence.setResultText(objResult.getString("w"));

                alternates.add(alternateSentence);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return alternates;
    }
}

/*
 * Converts translation server responses into TransResult objects and checks dictionary JSON for
 * idiom or meaning entries. parseTransResult handles the full word or phrase response. It first
 * stops on an error code, then fills language fields and checks for a translation, then copies
 * many text sections. Finally it stores a cleaned copy of the response as jsonMean.
 * parseContentResult handles a simpler response whose translation is split into content items.
 */
package com.baidu.baidutranslate.common.data.parser;

import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.model.TransResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 翻译解析器
 */
public final class TransResultParser {

	public static TransResult parseTransResult(String json, String query) {
        // Null or empty input returns null, and so does text that is not a JSON object.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

		TransResult result = new TransResult();
		result.setQuery(query);
        // A missing "error" key reads as 0 and counts as success; a nonzero code returns a result
        // holding only the query and that code.
        int error = object.optInt("error");
		if (error != 0) {
            result.setError(error);
            return result;
		}

        String oldFrom = object.optString("old_from");
        String oldTo = object.optString("old_to");
        String from = object.optString("from");
        String to = object.optString("to");
        result.setOldFrom(oldFrom);
        result.setOldTo(oldTo);
        // Empty from/to fall back to old_from/old_to, for example from "" with old_from "en" gives
        // from "en".
        if (!TextUtils.isEmpty(from)) {
            result.setFrom(from);
        } else {
            result.setFrom(oldFrom);
        }
        if (!TextUtils.isEmpty(to)) {
            result.setTo(to);
        } else {
            result.setTo(oldTo);
        }

        String fanyi = object.optString("fanyi");
        // With no translation text the result still carries the query and languages but gets error
        // -1203 and no other sections.
        if (TextUtils.isEmpty(fanyi)) {
            result.setError(-1203);
            return result;
        }
        result.setFanyi(fanyi);
        result.setFanyiLiju(object.optString("fanyi_liju"));
        result.setOther(object.optString("other"));
        result.setNetmean(object.optString("netmean"));
        result.setBaike(object.optString("baike"));
        result.setBaikeUrl(object.optString("baike_url"));
        result.setWebDefinitions(object.optString("web_definitions"));
        result.setPhrase(object.optString("phrase"));
        // dict_simple is read here before it is removed from the object further down, so the
        // result keeps it even though jsonMean will not.
        result.setDictSimple(object.optString("dict_simple"));
        result.setDictAntSynonym(object.optString("dict_ant_synonym"));
        result.setLuomaYin(object.optString("luoma_yin"));
        result.setZdict(object.optString("zdict"));
        result.setEdict(object.optString("edict"));
        result.setSimworks(object.optString("simworks"));
        result.setFanyiAd(object.optString("fanyi_ad"));
        result.setSynonym(object.optString("synonym"));
        result.setRootsAffixes(object.optString("rootsaffixes"));
        result.setEtym(object.optString("etym"));
        result.setSanyms(object.optString("sanyms"));
        result.setUsecase(object.optString("usecase"));
        result.setSynthesizeMeans(object.optString("synthesize_means"));

        JSONObject video = object.optJSONObject("video_result");
        // An entry without a video_src is dropped from the object, while a playable one gets
        // native_play "0" and is written back, so the stored JSON text reflects either change.
        if (video != null) {
            String videoUrl = video.optString("video_src");
            if (TextUtils.isEmpty(videoUrl)) {
                object.remove("video_result");
            } else {
                result.setVideoUrl(videoUrl);

                try {
                    video.put("native_play", "0");
                    object.put("video_result", video);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        int status = object.optInt("status");
        result.setStatus(status);

        JSONArray array = object.optJSONArray("correct");
        // A missing correct array yields an empty list, never null, and each entry is taken as its
        // string form.
        int length = array == null ? 0 : array.length();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < length; ++i) {
            String correct = array.optString(i);
            list.add(correct);
        }
        result.setCorrect(list);

        // Removing dict_simple here keeps it out of jsonMean, so this must stay before the
        // toString call.
        object.remove("dict_simple");
        result.setJsonMean(object.toString());

        // These fields are read after serialization and are unaffected by the removal, since none
        // of them is dict_simple.
        result.setGeneralKnowledge(object.optString("general_knowledge"));
        result.setStTag(object.optString("st_tag"));
        result.setSt(object.optString("st"));
        result.setNetData(object.optString("netdata"));
        result.setKeyWords(object.optString("keywords"));
        result.setInDict(object.optString("in_dict"));
        result.setFanyiPh(object.optString("fanyi_ph"));
        result.setCollinsDict(object.optString("collins"));
        result.setOxfordDict(object.optString("oxford"));
        result.setIsHitAB(object.optString("hit_ab"));
        result.setDetectLang(object.optString("detect_lang"));
        result.setBaikeImageUrl(object.optString("baikeImgUrl"));

        return result;
	}

    /**
     * 从简明释义和详细释义中获取成语和义项
     * @return true表示简明释义或详细释义中有成语或义项
     */
    public static boolean hasChenyuOrMeans(String dictSimple) {

        // Both flags start true, so JSON that cannot be parsed, including null input, makes the
        // method return false.
        boolean isSimpleEmpty = true;
        boolean isDetailEmpty = true;

        try {
            JSONObject dict = new JSONObject(dictSimple);

            JSONObject simple = dict.optJSONObject("simple");
            JSONObject detail = dict.optJSONObject("detail");

            JSONObject simpleChenyu = null;
            JSONArray simpleMeans = null;
            if (simple != null) {
                simpleChenyu = simple.optJSONObject("chenyu");
                simpleMeans = simple.optJSONArray("means");
            }

            JSONObject detailChenyu = null;
            JSONArray detailMeans = null;
            if (detail != null) {
                detailChenyu = detail.optJSONObject("chenyu");
                detailMeans = detail.optJSONArray("means");
            }

            // Only presence is tested, so {"detail":{"means":[]}} counts as having meanings even
            // though the array is empty.
            isSimpleEmpty = simpleChenyu == null && simpleMeans == null;
            isDetailEmpty = detailChenyu == null && detailMeans == null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isSimpleEmpty || !isDetailEmpty) {
            return true;
        } else {
            return false;
        }
    }

    /**
	 * 解析句子通用结果
	 */
	public static TransResult parseContentResult(String json, String query) {
		// Unlike parseTransResult there is no empty check here, and jsonMean gets the raw input
		// text even when an error code is returned.
		JSONObject object = null;
		try {
			object = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		TransResult result = new TransResult();
		result.setQuery(query);
		result.setJsonMean(json);
		int error = object.optInt("error");
        if (error != 0) {
            result.setError(error);
            return result;
        }

		// from and to are taken as they are, without the old_from/old_to fallback.
		result.setFrom(object.optString("from"));
		result.setTo(object.optString("to"));
		
		JSONArray array = object.optJSONArray("content");
		// The dst of each content item is joined by newlines, so items "A" and "B" give "A\nB",
		// and a missing content array gives an empty translation.
		int length = array == null ? 0 : array.length();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			JSONObject child = array.optJSONObject(i);
			String fanyi = child.optString("dst");
			if (i != 0) {
				sb.append("\n");
			}
			sb.append(fanyi);
		}
		result.setFanyi(sb.toString());
		
		return result;
	}

}

/*
 * Parses a recommended-videos JSON object into RecommendWordsVideos. It reads total and coverUrl,
 * builds a keyWords string list and a video list produced by VideoParser, and builds a wordList of
 * RecommendWordVids with RecommendWordVidsParser.parseVids. parse only forwards to the static
 * parseVideos, so callers can use either.
 */
package com.baidu.baidutranslate.favorite.data.parse;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.common.data.parser.VideoParser;
import com.baidu.baidutranslate.favorite.data.model.RecommendWordVids;
import com.baidu.baidutranslate.favorite.data.model.RecommendWordsVideos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendWordsVideosParser extends BaseJsonParser {
    @Override
    public final Object parse(JSONObject jo) throws JSONException {
        return parseVideos(jo);
    }

    public static RecommendWordsVideos parseVideos(JSONObject jo) throws JSONException {
        RecommendWordsVideos videos = null;
        // Null input returns null, not an empty object.
        if (jo == null) {
            return videos;
        }

        videos = new RecommendWordsVideos();
        // Missing fields default to 0 and an empty string through optInt and optString.
        videos.setTotal(jo.optInt("total"));
        videos.setCoverUrl(jo.optString("coverUrl"));
        JSONArray query = jo.optJSONArray("keyWords");
        List<String> keyWords = new ArrayList<String>();
        // keyWords is always set, and is empty when the array is absent.
        if (query != null) {
            for (int i = 0; i < query.length(); i++) {
                keyWords.add(query.optString(i));
            }
        }
        videos.setKeyWords(keyWords);

        JSONArray list = jo.optJSONArray("list");
        VideoParser videoParser = new VideoParser();
        videos.setList(videoParser.parse(list));

        JSONArray wordList = jo.optJSONArray("wordList");
        List<RecommendWordVids> wordVidsList = new ArrayList<RecommendWordVids>();
        if (wordList != null) {
            RecommendWordVidsParser wordVidsParser = new RecommendWordVidsParser();
            for (int i = 0; i < wordList.length(); i++) {
                JSONObject itemJo = wordList.optJSONObject(i);

                // A non-object element makes optJSONObject return null and parseVids return null,
                // and that null is still added. So wordList keeps one entry per array element, and
                // some entries can be null.
                RecommendWordVids vids = RecommendWordVidsParser.parseVids(itemJo);
                wordVidsList.add(vids);
            }
        }
        videos.setWordList(wordVidsList);

        return videos;
    }
}

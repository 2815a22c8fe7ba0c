/*
 * Copies one word-book JSON object field by field into a WordBook; WordBookPresenter applies it to
 * each element of the books array through parseList.
 */
package com.baidu.baidutranslate.favorite.data.parse;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.favorite.data.model.WordBook;

import org.json.JSONException;
import org.json.JSONObject;

public final class WordBookParser extends BaseJsonParser {
    @Override
    protected final Object parse(JSONObject jo) throws JSONException {
        WordBook book = new WordBook();
        // The opt accessors turn absent numbers into 0 and absent strings into empty strings, so a
        // missing field does not throw.
        book.setId(jo.optLong("id"));
        book.setName(jo.optString("name"));
        book.setVersion(jo.optInt("version"));
        book.setNameEn(jo.optString("name_en"));
        book.setUrl(jo.optString("url"));
        book.setWordCount(jo.optInt("word_count"));
        book.setDesc(jo.optString("desc"));
        book.setDescEn(jo.optString("desc_en"));
        book.setMajorType(jo.optInt("major_type"));
        book.setImportanceType(jo.optInt("importance_type"));

        return book;
    }
}

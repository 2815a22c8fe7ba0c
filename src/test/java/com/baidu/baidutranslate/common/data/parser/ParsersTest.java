/*
 * Checks the JSON parsers and related helpers on fixed inputs: the daily picks and campaign list
 * parsers, ResponseParser's update and address answers, DictResultParser's pronunciation line,
 * CharacterParser's index letter and DictJsonBuilder's dictionary JSON. Each test feeds a literal
 * string or JSON value and asserts on the parsed fields, including the null results for absent or
 * failed input. Robolectric supplies org.json and the Context that the pronunciation helper needs.
 */
package com.baidu.baidutranslate.common.data.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.baidu.baidutranslate.common.data.model.AddressInfo;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.common.data.model.UpdateInfo;
import com.baidu.baidutranslate.common.util.DictJsonBuilder;
import com.baidu.baidutranslate.data.parser.DictResultParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @Test
    public void picksListReadsBothKeySpellingsAndSkipsNonObjects() throws Exception {
        // The first object uses camelCase keys, a capitalised Praise and isdel as the string "1".
        // The second uses snake_case keys and isdel as the number 0, so both spellings and both
        // isdel forms must parse. The string element between them is not an object.
        JSONArray array = new JSONArray("[{\"passageId\":7,\"body\":\"Morning\",\"thumbUrl\":\"t1\",\"Praise\":3,"
                + "\"isdel\":\"1\",\"start_time\":\"2020-01-01 08:00:00\"},"
                + "\"not an object\","
                + "{\"passage_id\":8,\"thumb_url\":\"t2\",\"pas_tag\":\"news\",\"isdel\":0}]");
        List<DailyPicksData> picks = new DailyPicksParser().parseList(array);

        // Three array elements give two picks, because the non-object is skipped rather than
        // failing the whole list.
        assertEquals(2, picks.size());
        assertEquals(Long.valueOf(7), picks.get(0).getPassageId());
        assertEquals("Morning", picks.get(0).getBody());
        assertEquals("t1", picks.get(0).getThumbUrl());
        assertEquals(Integer.valueOf(3), picks.get(0).getPraiseNum());
        assertEquals(Boolean.TRUE, picks.get(0).getIsDel());
        assertEquals("2020-01-01 08:00:00", picks.get(0).getStartTime());
        assertEquals(Long.valueOf(8), picks.get(1).getPassageId());
        assertEquals("t2", picks.get(1).getThumbUrl());
        assertEquals("news", picks.get(1).getTagText());
        assertEquals(Boolean.FALSE, picks.get(1).getIsDel());
    }

    @Test
    public void listUnderAMissingKeyIsNull() throws Exception {
        JSONObject json = new JSONObject("{\"act\":[{\"body\":\"Quiz\",\"end_time\":\"soon\",\"share_link\":\"s\"}]}");
        List<PicksActivityData> acts = new PicksActivityParser().parseList(json, "act");
        assertEquals("Quiz", acts.get(0).getBody());
        assertEquals("soon", acts.get(0).getEndTime());
        assertEquals("s", acts.get(0).getShareUrl());
        // An absent key gives null rather than an empty list, so callers must check for null.
        assertNull(new PicksActivityParser().parseList(json, "none"));
    }

    @Test
    public void updateInfoKeepsOptionalEntriesOnlyWhenSent() {
        UpdateInfo info = ResponseParser.parseUpdateInfo("{\"ver\":81,\"show_ver\":\"8.1\","
                + "\"bdcard\":{\"title\":\"Card\",\"url\":\"u\",\"is_open\":\"1\"}}");
        assertEquals(81, info.getVer());
        assertEquals("Card", info.getBdcard().getTitle());
        assertEquals("1", info.getBdcard().getIsOpen());
        // No questionnaire entry was sent, so that field stays null instead of holding an empty
        // object.
        assertNull(info.getQuestionnaire());
        // Text that is not JSON yields null instead of throwing.
        assertNull(ResponseParser.parseUpdateInfo("not json"));
    }

    @Test
    public void updateInfoKeepsThePreferencesSent() {
        UpdateInfo info = ResponseParser.parseUpdateInfo("{\"ver\":81,\"preferences\":[{\"title\":\"Tips\"}]}");
        assertEquals(1, info.getPreferences().size());
    }

    @Test
    public void addressIsNullOnAnErrorAnswer() {
        AddressInfo address = ResponseParser.parseAddressInfo(
                "{\"error\":0,\"data\":{\"country\":\"China\",\"pro\":\"Beijing\",\"city\":\"Beijing\"}}");
        assertEquals("China", address.getCountry());
        // An error value of 1 gives null; with 0 the data object is read.
        assertNull(ResponseParser.parseAddressInfo("{\"error\":1}"));
    }

    @Test
    public void pronunciationShowsBothEnglishSymbolsOrElseTheChineseOne() {
        Context context = RuntimeEnvironment.getApplication();
        // When both English symbols are present, the British one comes first in brackets, then
        // three spaces, then the American one.
        assertEquals("UK [h\u0259\u02c8l\u0259\u028a]   US [h\u0259\u02c8lo\u028a]", DictResultParser.getPronunciation(context, "{\"symbols\":[{\"ph_en\":\"h\u0259\u02c8l\u0259\u028a\",\"ph_am\":\"h\u0259\u02c8lo\u028a\"}]}"));
        // An empty ph_en falls back to ph_other, which is shown in brackets with no label.
        assertEquals("[n\u01d0 h\u01ceo]", DictResultParser.getPronunciation(context, "{\"symbols\":[{\"ph_en\":\"\",\"ph_other\":\"n\u01d0 h\u01ceo\"}]}"));
    }

    @Test
    public void sortLettersOfLatinChineseAndOtherWords() {
        assertEquals("A", CharacterParser.getSortLetter("apple"));
        assertEquals("B", CharacterParser.getSortLetter("Book"));
        // Chinese words sort by the pinyin initial of their first character, so a word starting
        // with zhong gives Z and one starting with bei gives B.
        assertEquals("Z", CharacterParser.getSortLetter("中国"));
        assertEquals("B", CharacterParser.getSortLetter("北京"));
        // Digits and the empty string both fall into the # bucket.
        assertEquals("#", CharacterParser.getSortLetter("123"));
        assertEquals("#", CharacterParser.getSortLetter(""));
    }

    @Test
    public void englishDictionaryKeepsTheMeaningsOfEveryLineOfAPart() throws Exception {
        // The part's text holds a tab and then a newline between meanings. Both act as separators,
        // giving three means for the one part.
        String json = DictJsonBuilder.buildDictJson("cat", "@@@@n.,cat\tpuss\nkitty", "en");
        assertEquals("[\"cat\",\"puss\",\"kitty\"]", new JSONObject(json).getJSONArray("symbols")
                .getJSONObject(0).getJSONArray("parts").getJSONObject(0).getJSONArray("means").toString());
    }
}

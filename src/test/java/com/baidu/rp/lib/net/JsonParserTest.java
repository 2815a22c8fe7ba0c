/*
 * Checks JsonParser and JsonDataParser using small subclasses that read one field. Parsing an
 * array keeps only the elements that are objects and parse without error, and a null array gives
 * an empty list. Parsing a body gives null when it is not a JSON object, when a required field is
 * missing, or when the body is null.
 */
package com.baidu.rp.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The parser bases on real JSON: arrays are read object by object, leaving out what doesn't
 * parse; a body that is no JSON object gives null.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    /**
     * Reads "name" with getString, which throws when the key is absent, so such objects are
     * dropped from array results.
     */
    private static final class NameParser extends JsonParser<String> {
        @Override
        public String parse(JSONObject json) throws JSONException {
            return json.getString("name");
        }
    }

    /**
     * Reads "error" with getInt, so a body without that key fails to parse and gives null.
     */
    private static final class BodyParser extends JsonDataParser<Integer> {
        @Override
        protected Integer parseJsonObject(JSONObject json) throws JSONException {
            return json.getInt("error");
        }
    }

    @Test
    public void arraysKeepTheObjectsThatParse() throws JSONException {
        // Elements in order: "a" parses, the object without "name" throws, the string is not an
        // object, and "b" parses, leaving [a, b].
        JSONArray array = new JSONArray("[{\"name\":\"a\"},{\"other\":1},\"text\",{\"name\":\"b\"}]");
        List<String> names = new NameParser().parse(array);
        assertEquals("[a, b]", names.toString());
        assertEquals(0, new NameParser().parse((JSONArray) null).size());
    }

    @Test
    public void bodiesThatAreNoJsonObjectGiveNull() {
        assertEquals(Integer.valueOf(7), new BodyParser().parse("{\"error\":7}"));
        assertNull(new BodyParser().parse("<html>busy</html>"));
        // Valid JSON still gives null when the parser's field is missing.
        assertNull(new BodyParser().parse("{\"from\":\"en\"}"));
        assertNull(new BodyParser().parse(null));
    }
}

/*
 * Checks JsonUtils lookups on one fixture object. Absent keys and JSON null both give the caller's
 * default, or null when no default is given, and an absent or null array gives an empty one.
 * Values are converted across types, such as the string "7" read as an int, and a number of
 * seconds is read as a Date. A dotted path walks nested objects unless a literal key with the dots
 * exists, and parse rejects any text that is not a JSON object.
 */
package io.aida.plato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    /**
     * The fixture holds both a nested profile.labels.title of "Hi" and a flat key
     * "profile.labels.title" of "flat", so the dotted-path test shows which one wins.
     */
    private final JSONObject json = JsonUtils.parse("{\"name\":\"Ada\",\"empty\":null,\"count\":\"7\",\"flag\":true,"
            + "\"when\":1500000000,\"profile\":{\"labels\":{\"title\":\"Hi\"},\"tags\":[\"a\",\"b\"]},"
            + "\"profile.labels.title\":\"flat\"}");

    @Test
    public void missingKeysAndNullsGiveTheDefault() {
        assertNull(JsonUtils.getString(json, "absent"));
        assertEquals("x", JsonUtils.getString(json, "empty", "x"));
        assertNull(JsonUtils.getInteger(json, "empty"));
        assertEquals(3, JsonUtils.getInt(json, "absent", 3).intValue());
        assertTrue(JsonUtils.getBoolean(json, "absent", true));
        // A null array value still comes back as an empty array rather than null.
        assertEquals(0, JsonUtils.getArray(json, "empty").length());
        // "name" holds a string, not an object, so the given default object is returned and has no
        // "x" key.
        assertEquals("fallback", JsonUtils.getObject(json, "name", new JSONObject()).optString("x", "fallback"));
    }

    @Test
    public void valuesAreReadAcrossTypes() {
        assertEquals(7, JsonUtils.getInt(json, "count", 0).intValue());
        assertTrue(JsonUtils.getBoolean(json, "flag", false));
        // The value is taken as seconds: 1500000000 times 1000 gives 1500000000000 milliseconds.
        assertEquals(1500000000000L, JsonUtils.getDate(json, "when").getTime());
    }

    @Test
    public void dottedPathsWalkNestedObjectsUnlessTheKeyItselfExists() {
        // The literal dotted key is found first, so "flat" wins over the nested "Hi".
        assertEquals("flat", JsonUtils.getString(json, "profile.labels.title"));
        assertEquals(2, JsonUtils.getNested(json, "profile.tags").length());
        // A missing middle step ends the walk with null rather than an exception.
        assertNull(JsonUtils.getString(json, "profile.missing.title"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void parseRejectsWhatIsNotAnObject() {
        JsonUtils.parse("[1]");
    }
}

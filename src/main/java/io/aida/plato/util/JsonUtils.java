/*
 * Every getter reads through value (or valueAt for arrays), which turns absent keys and JSON nulls
 * into Java null, and then converts the result. number turns numbers or numeric text into a
 * Number, and the typed getters fall back to their default when that gives null. The parse methods
 * and their many aliases turn text into objects or arrays and throw unchecked on bad input. Most
 * public names only forward to one method, so behaviour changes belong in the method they call.
 */
package io.aida.plato.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Null-safe reads from the server's JSON. A key may be a dotted path ("profile.labels.title") that
 * walks nested objects; a missing key or a JSON null gives the default, or null (empty for arrays).
 */
public class JsonUtils {

    /** The value at the key, or at the dotted path through nested objects; null when absent. */
    private static Object value(JSONObject json, String key) {
        if (json == null || key == null) return null;
        Object value = json.opt(key);
        // The literal key is tried first, so a key that itself contains dots is found before any
        // path walk. The key is split only when it is missing; indexOf > 0 means a key that starts
        // with a dot is never treated as a path.
        if (value == null && key.indexOf('.') > 0) {
            String[] parts = key.split("\\.");
            JSONObject current = json;
            // Walks every segment but the last. A missing or non-object segment sets current to
            // null, which ends the loop. For example, "profile.labels.title" takes the profile
            // object, then its labels object, then reads title from that.
            for (int i = 0; i < parts.length - 1 && current != null; i++) {
                current = current.optJSONObject(parts[i]);
            }
            value = current == null ? null : current.opt(parts[parts.length - 1]);
        }
        // JSONObject.NULL is turned into null here, so callers never see it and fall back to their
        // defaults.
        return isNull(value) ? null : value;
    }

    private static Object valueAt(JSONArray array, int index) {
        // JSONArray.opt returns null for an index out of range, so a bad index reads as absent
        // instead of throwing.
        Object value = array == null ? null : array.opt(index);
        return isNull(value) ? null : value;
    }

    private static boolean isNull(Object value) {
        return value == null || JSONObject.NULL.equals(value);
    }

    // ---- parsing

    public static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            // The received text is put into the message, so a failure shows what came in.
            throw new IllegalArgumentException("Not a JSON object: " + json, e);
        }
    }

    public static JSONObject parseJson(String json) {
        return parse(json);
    }

    public static JSONObject parseObject(String json) {
        return parse(json);
    }

    public static JSONObject toJsonObject(String json) {
        return parse(json);
    }

    public static JSONObject toJson(String json) {
        return parse(json);
    }

    public static JSONObject fromJson(String json) {
        return parse(json);
    }

    public static JSONArray parseArray(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a JSON array: " + json, e);
        }
    }

    public static JSONArray parseList(String json) {
        return parseArray(json);
    }

    public static JSONArray toJsonArray(String json) {
        return parseArray(json);
    }

    /** The array itself, or an empty one for null. */
    public static JSONArray toList(JSONArray array) {
        return array == null ? new JSONArray() : array;
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // Same conversion as in JsonBuilder.put: the checked JSONException becomes an
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    // ---- strings

    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        Object value = value(json, key);
        // Any non-null value is turned into text, so the number 5 reads as "5" and a nested object
        // reads as its JSON text.
        return value == null ? defaultValue : value.toString();
    }

    public static String optString(JSONObject json, String key, String defaultValue) {
        return getString(json, key, defaultValue);
    }

    public static String getOrDefault(JSONObject json, String key, String defaultValue) {
        return getString(json, key, defaultValue);
    }

    public static String getString(JSONArray array, int index) {
        Object value = valueAt(array, index);
        return value == null ? null : value.toString();
    }

    public static String getStringAt(JSONArray array, int index) {
        return getString(array, index);
    }

    // ---- numbers

    private static Number number(Object value) {
        if (value instanceof Number) return (Number) value;
        if (value instanceof String) {
            try {
                // Text is tried as a Long first and only then as a Double, so "42" gives 42L and
                // "4.5" gives 4.5. Text that is neither, and any other type such as a Boolean,
                // gives null.
                return Long.valueOf((String) value);
            } catch (NumberFormatException e) {
                try {
                    return Double.valueOf((String) value);
                } catch (NumberFormatException e2) {
                    return null;
                }
            }
        }
        return null;
    }

    public static Integer getInteger(JSONObject json, String key) {
        Number number = number(value(json, key));
        // intValue truncates, so 4.9 gives 4, and a long outside the int range wraps around.
        return number == null ? null : number.intValue();
    }

    public static Integer getInt(JSONObject json, String key) {
        return getInteger(json, key);
    }

    public static Integer getInt(JSONObject json, String key, int defaultValue) {
        Integer value = getInteger(json, key);
        // Never returns null, which lets the int-returning aliases unbox the result.
        return value == null ? defaultValue : value;
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        return getInt(json, key, defaultValue);
    }

    public static int getOrDefault(JSONObject json, String key, int defaultValue) {
        return getInt(json, key, defaultValue);
    }

    public static Long getLong(JSONObject json, String key, long defaultValue) {
        Number number = number(value(json, key));
        // There is no form of this that returns null: a missing or unreadable value gives the
        // default.
        return number == null ? defaultValue : number.longValue();
    }

    public static Long getOrDefault(JSONObject json, String key, long defaultValue) {
        return getLong(json, key, defaultValue);
    }

    public static Double getDouble(JSONObject json, String key) {
        Number number = number(value(json, key));
        return number == null ? null : number.doubleValue();
    }

    public static Double getDouble(JSONObject json, String key, double defaultValue) {
        Double value = getDouble(json, key);
        return value == null ? defaultValue : value;
    }

    // ---- booleans

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        Object value = value(json, key);
        if (value instanceof Boolean) return (Boolean) value;
        // String.valueOf turns null into "null", which matches neither word, so an absent value
        // falls to the default. Text such as "TRUE" or "False" is accepted in any letter case.
        if ("true".equalsIgnoreCase(String.valueOf(value))) return true;
        if ("false".equalsIgnoreCase(String.valueOf(value))) return false;
        return defaultValue;
    }

    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
        return getBoolean(json, key, defaultValue);
    }

    public static boolean getOrDefault(JSONObject json, String key, boolean defaultValue) {
        return getBoolean(json, key, defaultValue);
    }

    // ---- dates

    /** Dates travel as epoch seconds; a text date is read by DateUtils.parseDate. */
    public static Date getDate(JSONObject json, String key) {
        Object value = value(json, key);
        Number seconds = number(value);
        // A number, or numeric text, counts as seconds and is multiplied by 1000 into
        // milliseconds, so 1500000000 gives a Date at 1500000000000 ms. Any other text goes to
        // DateUtils.parseDate.
        if (seconds != null) return new Date(seconds.longValue() * 1000);
        return value == null ? null : DateUtils.parseDate(value.toString());
    }

    // ---- objects

    public static JSONObject getObject(JSONObject json, String key, JSONObject defaultValue) {
        Object value = value(json, key);
        // A value of another type under the key, such as an array or a string, gives the default
        // instead of failing.
        return value instanceof JSONObject ? (JSONObject) value : defaultValue;
    }

    public static JSONObject getJsonObject(JSONObject json, String key, JSONObject defaultValue) {
        return getObject(json, key, defaultValue);
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        return getObject(json, key, defaultValue);
    }

    public static JSONObject optObject(JSONObject json, String key, JSONObject defaultValue) {
        return getObject(json, key, defaultValue);
    }

    public static JSONObject getOrDefault(JSONObject json, String key, JSONObject defaultValue) {
        return getObject(json, key, defaultValue);
    }

    public static JSONObject getObject(JSONArray array, int index) {
        Object value = valueAt(array, index);
        // An entry that is not an object, and an index out of range, both give null.
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public static JSONObject getObjectAt(JSONArray array, int index) {
        return getObject(array, index);
    }

    public static JSONObject getJsonObject(JSONArray array, int index) {
        return getObject(array, index);
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        return getObject(array, index);
    }

    public static JSONObject getJsonObjectAt(JSONArray array, int index) {
        return getObject(array, index);
    }

    // ---- arrays

    /** The array at the key or dotted path; an empty array when it is absent. */
    public static JSONArray getArray(JSONObject json, String key) {
        Object value = value(json, key);
        // When the value is absent or not an array, a new empty array is returned each time, so
        // adding to it leaves the source JSON unchanged.
        return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
    }

    public static JSONArray getNested(JSONObject json, String path) {
        return getArray(json, path);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return getArray(json, key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return getArray(json, key);
    }
}

/*
 * Provides emptiness checks and errcode reading for server replies: dealMessage parses the reply
 * text as a JSON object and pulls out its code, and isOk compares that code with "0".
 */
package com.app.tools.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks on values and on the server's replies, shared by the screens.
 */
public class DataUtil {

    /**
     * True for null, an empty text, collection, map or array.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        // The checks run in order; any other object, including a string of spaces, counts as not
        // empty.
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        // This covers primitive arrays too, which are not Object[], because Array.getLength reads
        // any array.
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        return false;
    }

    /**
     * The errcode of a reply ({"errcode":0,"errmsg":...}; errCode in the newer endpoints) as text,
     * or null when the reply carries none. Toggles answer with it: "0" set, "1" cleared.
     */
    public static String dealMessage(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // errcode is checked first, so a reply with both keys answers with errcode. getString
            // returns a number as text, so 0 becomes "0".
            if (object.has("errcode")) {
                return object.getString("errcode");
            }
            return object.has("errCode") ? object.getString("errCode") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * True when the reply's errcode is 0.
     */
    public static boolean isOk(String response) {
        // Comparing from the constant side makes a null code false: {"errcode":0} is true, while
        // {"errcode":1} and bad JSON are false.
        return "0".equals(dealMessage(response));
    }
}

/*
 * Classifies a string by the first JSON value it parses to.
 */
package com.welnera.library.math;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonMath {

    public enum JSON_TYPE {
        JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_ERROR
    }

    /** Tells whether the string holds a JSON object, a JSON array or neither. */
    public static JSON_TYPE getJSONType(String s) {
        if (s == null) {
            return JSON_TYPE.JSON_TYPE_ERROR;
        }
        try {
            // Only the first value after leading whitespace is read; a bare string, number or
            // literal parses but falls through to JSON_TYPE_ERROR, and malformed input throws and
            // ends there too.
            Object value = new JSONTokener(s).nextValue();
            if (value instanceof JSONObject) {
                return JSON_TYPE.JSON_TYPE_OBJECT;
            }
            if (value instanceof JSONArray) {
                return JSON_TYPE.JSON_TYPE_ARRAY;
            }
        } catch (JSONException e) {
        }
        return JSON_TYPE.JSON_TYPE_ERROR;
    }
}

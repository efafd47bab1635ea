/*
 * Base for the model classes: it flattens one JSON object into a map from lowercase key to string
 * value. Nested objects and arrays stay as JSON text and are parsed again later by building a new
 * entity or list from that text. The typed getters parse the stored string on every call and fall
 * back to fixed defaults instead of throwing. parseList turns an array, or a single object, into
 * entities through a JsonParser. Parse errors are printed and leave the entity or list empty
 * rather than propagating.
 */
package com.Solvivio.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.Solvivio.util.ParseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonEntity {
    /**
     * Shared default parser for parseGoodsList, so each list item becomes a Goods.
     */
    static JsonParser factory = new GoodsFactory();
    private String json;
    /**
     * Raw map from lowercase key to string value; put stores toString results here.
     */
    private Map values = new HashMap();

    public JsonEntity(String json) {
        // Null or empty text leaves the entity with no values, and toString then returns null.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // A single trailing comma is dropped before parsing, so "{...}," becomes "{...}".
        if (json.endsWith(",")) {
            json = json.substring(0, json.length() - 1);
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = null;
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A value that could not be read is stored as null. Keys that differ only in case
            // collapse into one entry, and the one iterated last wins.
            values.put(key.toLowerCase(), value);
        }
        // Recorded only after a successful parse, so unparseable input leaves toString returning
        // null.
        this.json = json;
    }

    public JsonEntity(String json, String field) {
        // If the field is missing or the outer text is not JSON, extractField returns "" and the
        // entity stays empty.
        this(extractField(json, field));
    }

    public JsonEntity(JSONObject jsonObject) {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = null;
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            values.put(key.toLowerCase(), value);
        }
        // Here toString gives the object's serialized form, not the caller's original text.
        this.json = jsonObject.toString();
    }

    static String extractField(String json, String field) {
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            value = jsonObject.getString(field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Text not starting with "[" is wrapped as a one-element array, so a single object yields a
     * list of one. Each element must be an object; on the first failure the error is printed and
     * the items parsed so far are returned. Empty input gives an empty list.
     */
    public static List parseList(String json, JsonParser factory) {
        List result = new LinkedList();

        try {
            if (!TextUtils.isEmpty(json)) {
                if (json.endsWith(",")) {
                    json = json.substring(0, json.length() - 1);
                }
                if (!json.startsWith("[")) {
                    json = "[" + json + "]";
                }
                JSONArray jsonArray = new JSONArray(json);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    result.add(factory.parse(item));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List parseGoodsList(String json) {
        return parseList(json, factory);
    }

    public void put(String key, Object value) {
        // Values are stored as text and parsed back by the getters; a null value throws
        // NullPointerException here.
        values.put(key.toLowerCase(), value.toString());
    }

    public int getInt(String key) {
        String _key = key.toLowerCase();
        // -1 stands for a missing key, a null value, or text that is not an int such as "12.5".
        int result = -1;
        if (values.containsKey(_key)) {
            try {
                result = Integer.parseInt((String) values.get(_key));
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public long getLong(String key) {
        String _key = key.toLowerCase();
        long result = -1;
        if (values.containsKey(_key)) {
            try {
                result = Long.parseLong((String) values.get(_key));
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public double getDouble(String key) {
        String _key = key.toLowerCase();
        // A missing key gives 0.0; otherwise the result is whatever ParseUtils.parseDouble returns
        // when given 0.0 as the fallback.
        if (values.containsKey(_key))
            return ParseUtils.parseDouble((String) values.get(_key), 0.0);
        return 0.0;
    }


    public boolean getBoolean(String key) {
        String _key = key.toLowerCase();
        boolean result = false;
        if (values.containsKey(_key)) {
            try {
                String s = (String) values.get(_key);
                // Only "1" and "true" (in any letter case) count as true; "yes", "0", a missing
                // key or a null value all give false.
                if (s.equals("1") || s.toLowerCase().equals("true")) {
                    result = true;
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public String getString(String key) {
        String _key = key.toLowerCase();
        String result = "";
        if (values.containsKey(_key)) {
            try {
                // A key stored with a null value returns null here, not ""; only a missing key
                // gives the empty string.
                result = (String) values.get(_key);
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public List getList(String key) {
        List list = new LinkedList();
        try {
            // The value must be JSON array text, and each element is read as a string. A missing
            // key gives "", which fails to parse, so the error is printed and an empty list is
            // returned.
            JSONArray jsonArray = new JSONArray(getString(key));
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public String toString() {
        // Returns the text stored at construction, or null if the input was empty or failed to
        // parse.
        return json;
    }
}

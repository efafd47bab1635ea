package com.Solvivio.model;

import org.json.JSONObject;

/**
 * A generic entity with no typed accessors. Callers read fields through getString and getInt.
 */
public class Goods extends JsonEntity {
    public Goods(String json) {
        super(json);
    }

    public Goods(JSONObject object) {
        super(object);
    }
}

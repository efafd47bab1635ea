/*
 * Turns each JSON object into a Goods; JsonEntity uses it as the default parser for
 * parseGoodsList.
 */
package com.Solvivio.model;

import org.json.JSONObject;

class GoodsFactory implements JsonParser {
    public Goods create(JSONObject object) {
        return new Goods(object);
    }

    @Override
    public Object parse(JSONObject json) {
        return create(json);
    }
}

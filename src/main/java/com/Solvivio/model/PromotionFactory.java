/*
 * Turns each JSON object into a Promotion; Promotion.factory hands it to JsonEntity.parseList.
 */
package com.Solvivio.model;

import org.json.JSONObject;

class PromotionFactory implements JsonParser {
    public Promotion create(JSONObject object) {
        return new Promotion(object);
    }

    @Override
    public Object parse(JSONObject json) {
        return create(json);
    }
}

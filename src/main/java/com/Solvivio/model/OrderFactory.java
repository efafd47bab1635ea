/*
 * Builds an Order from each JSON object; Order.factory hands it to JsonEntity.parseList.
 */
package com.Solvivio.model;

import org.json.JSONObject;

class OrderFactory implements JsonParser {
    public Order create(JSONObject object) {
        return new Order(object);
    }

    @Override
    public Object parse(JSONObject json) {
        return create(json);
    }
}

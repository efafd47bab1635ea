/*
 * Turns one JSON object into a model object; parseList calls it once for each array element.
 */
package com.Solvivio.model;

import org.json.JSONObject;

public interface JsonParser {

    public Object parse(JSONObject object);
}

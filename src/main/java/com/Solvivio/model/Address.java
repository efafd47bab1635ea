/*
 * Holds an address as lowercase keys mapped to string values, filled either from JSON object text
 * or through the setters. Each setter stores its value by calling toString on it, so passing null
 * throws NullPointerException inside put. The getters read values back through the JsonEntity
 * accessors: a missing id reads as -1, a missing state as false, and missing text as an empty
 * string. toJson writes every field back out as single-quoted key text.
 */
package com.Solvivio.model;

import org.json.JSONObject;

public class Address extends JsonEntity {
    public Address() {
        super("");
    }

    public Address(String json) {
        super(json);
    }


    public int getId() {
        return getInt("id");
    }

    public boolean getState() {
        return getBoolean("state");
    }

    public String getName() {
        return getString("name");
    }

    public String getArea() {
        return getString("area");
    }

    public String getAreaCode() {
        return getString("area_code");
    }

    public String getAddress() {
        return getString("address");
    }

    public void setId(int value) {
        put("id", value);
    }

    public void setState(boolean value) {
        put("state", value);
    }

    public void setName(String value) {
        put("name", value);
    }

    public void setArea(String value) {
        put("area", value);
    }

    public void setAreaCode(String value) {
        put("area_code", value);
    }

    public void setAddress(String value) {
        put("address", value);
    }

    public void setNumber(String value) {
        put("number", value);
    }

    public String getNumber() {
        return getString("number");
    }

    /**
     * Builds text with every value quoted as a string, id and state included. State is written as
     * true or false. The text values are quoted and escaped by JSONObject.quote.
     */
    public String toJson() {
        StringBuilder result = new StringBuilder();
        result.append("{");
        // The id is written as quoted text, so a missing id comes out as '-1'.
        result.append("'id':'").append(getId()).append("',");
        result.append("'state':'").append(getState()).append("',");
        result.append("'name':").append(JSONObject.quote(getName())).append(",");
        result.append("'area':").append(JSONObject.quote(getArea())).append(",");
        result.append("'area_code':").append(JSONObject.quote(getAreaCode())).append(",");
        result.append("'address':").append(JSONObject.quote(getAddress())).append(",");
        result.append("'number':").append(JSONObject.quote(getNumber()));
        result.append("}");
        return result.toString();
    }

    public String getCleanArea(){
        // Removes every slash from the area text, for example "A/B/C" becomes "ABC".
        return getString("area").replace("/", "");
    }
}

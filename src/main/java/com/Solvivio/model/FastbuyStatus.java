/*
 * The states FastbuyRecord.getStatus picks from the suffix of its status text.
 */
package com.Solvivio.model;

public enum FastbuyStatus {
    unactive, active, history
}

/*
 * Single-method callback interface; implementers receive onComplete with no arguments.
 */
package com.Solvivio.view;

public interface ActionCallback {
	void onComplete();

}

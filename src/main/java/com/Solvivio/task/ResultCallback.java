/*
 * Receives the raw reply text of a request that RequestTask classified as a successful text
 * result.
 */
package com.Solvivio.task;

public interface ResultCallback
{

    void onResult(final String str);
}

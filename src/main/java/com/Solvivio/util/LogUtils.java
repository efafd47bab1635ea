/*
 * Logging entry points whose bodies are empty, so each call does nothing.
 */
package com.Solvivio.util;

public final class LogUtils {

    public static void print(String tag, String mgs) {
    }

    public static void printError(String tag, String mgs, Throwable t) {
    }

    public static void printDebug(String tag, String mgs) {
    }

}

/*
 * Parses numbers with fallback defaults, and checks strings against integer and mobile-number
 * patterns.
 */
package com.Solvivio.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseUtils {

    public static double parseDouble(String value, double defaultValue) {

        double result = defaultValue;

        // Any exception, including null or malformed input, leaves the default in place.
        try {
            result = Double.valueOf(value);
        } catch (Exception e) {
        }

        return result;
    }

    public static int parseInt(String value, int defaultValue) {

        int result = defaultValue;

        try {
            result = Integer.valueOf(value);
        } catch (Exception e) {
        }

        return result;
    }

    public static boolean isNumeric(String value) {

        // Accepts an optional leading minus followed by one or more digits. A null value gives
        // false.
        return value != null && value != "" ? Pattern.compile("^-?\\d+$").matcher(value).matches() : false;
    }

    public static boolean isMobileNumber(String mobiles) {

        // Matches 11 digits beginning 13x, 18x, or 15x where x is any digit except 4.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}

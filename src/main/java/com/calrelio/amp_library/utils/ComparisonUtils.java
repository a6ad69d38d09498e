/*
 * Static wrappers that order strings ignoring case and ints numerically.
 */
package com.calrelio.amp_library.utils;

public class ComparisonUtils {

    /** Case-insensitive comparison. */
    public static int compare(String lhs, String rhs) {
        // lhs must not be null.
        return lhs.compareToIgnoreCase(rhs);
    }

    public static int compareInt(int lhs, int rhs) {
        return Integer.compare(lhs, rhs);
    }
}

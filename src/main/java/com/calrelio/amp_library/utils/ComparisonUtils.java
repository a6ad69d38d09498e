package com.calrelio.amp_library.utils;

public class ComparisonUtils {

    private ComparisonUtils() {
    }

    /**
     * Case-insensitive comparison; null sorts before any string.
     */
    public static int compare(String lhs, String rhs) {
        if (lhs == null) {
            return rhs == null ? 0 : -1;
        }
        if (rhs == null) {
            return 1;
        }
        return lhs.compareToIgnoreCase(rhs);
    }

    public static int compareInt(int lhs, int rhs) {
        return Integer.compare(lhs, rhs);
    }
}

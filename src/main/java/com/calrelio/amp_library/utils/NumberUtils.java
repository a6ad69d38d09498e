/*
 * Shortens counts to at most one decimal place with a K, M or B suffix.
 */
package com.calrelio.amp_library.utils;

public class NumberUtils {

    private static final String[] SUFFIXES = {"K", "M", "B"};

    /**
     * Short count: 999 → "999", 1500 → "1.5K", 2000000 → "2M". The decimal is truncated, not
     * rounded, so 999999 gives "999.9K".
     */
    public static String format(long number) {
        if (Math.abs(number) < 1000) {
            return String.valueOf(number);
        }
        long unit = 1000;
        int suffix = 0;
        // Stops at B, so 5000000000000 gives tenths 50000 and prints "5000B".
        while (suffix < SUFFIXES.length - 1 && Math.abs(number) / unit >= 1000) {
            unit *= 1000;
            suffix++;
        }
        // Using unit/10 keeps one decimal: 1500 gives tenths 15, whole 1, decimal 5. For -1500,
        // the sign stays on whole and abs strips it from decimal, giving "-1.5K".
        long tenths = number / (unit / 10);
        long whole = tenths / 10;
        long decimal = Math.abs(tenths % 10);
        return (decimal == 0 ? String.valueOf(whole) : whole + "." + decimal) + SUFFIXES[suffix];
    }
}

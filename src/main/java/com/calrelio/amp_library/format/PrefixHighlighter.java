package com.calrelio.amp_library.format;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Marks the search prefix inside a TextView's text: the first word that starts with the prefix
 * (ignoring case) gets a bold span, and a colour span too when a colour was given.
 */
public class PrefixHighlighter {

    private final int highlightColor;

    /** Bold only. */
    public PrefixHighlighter() {
        this(0);
    }

    /** Bold plus the given ARGB colour; 0 means bold only. */
    public PrefixHighlighter(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    /** Leaves the text as it is when the prefix is null, empty or not found. */
    public void setText(TextView view, char[] prefix) {
        if (view == null || prefix == null || prefix.length == 0) {
            return;
        }
        CharSequence text = view.getText();
        if (text == null) {
            return;
        }
        int start = indexOfPrefix(text.toString(), new String(prefix));
        if (start < 0) {
            return;
        }
        int end = start + prefix.length;
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (highlightColor != 0) {
            spannable.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannable);
    }

    /**
     * Index of the first word start where the prefix matches ignoring case, or -1. A word starts
     * at index 0 or after a character that is not a letter or digit.
     */
    static int indexOfPrefix(String text, String prefix) {
        for (int i = 0; i + prefix.length() <= text.length(); i++) {
            boolean wordStart = i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1));
            if (wordStart && text.regionMatches(true, i, prefix, 0, prefix.length())) {
                return i;
            }
        }
        return -1;
    }
}

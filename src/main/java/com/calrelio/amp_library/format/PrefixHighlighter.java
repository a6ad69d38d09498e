package com.calrelio.amp_library.format;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks the search prefix in a TextView's text: the first word that starts with it, ignoring
 * case, is set in bold.
 */
public class PrefixHighlighter {

    public void setText(TextView view, char[] prefix) {
        Matcher matcher = Pattern.compile("\\b" + Pattern.quote(new String(prefix)), Pattern.CASE_INSENSITIVE)
                .matcher(view.getText());
        if (prefix.length > 0 && matcher.find()) {
            SpannableString text = new SpannableString(view.getText());
            text.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(text);
        }
    }
}

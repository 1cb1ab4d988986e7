/*
 * Checks each edit against a regular expression built from the two digit limits.
 */
package com.bravefen.keventer.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets an input hold a decimal number with at most digitsBeforeZero digits before the point and
 * digitsAfterZero digits after it. An edit that would break this is refused.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        // With 5 and 2 the pattern is [0-9]{0,5}(\.[0-9]{0,2})?: "12345.67" passes, while
        // "123.456" and "123456" do not. An empty text or a lone "." also passes, so partial input
        // can be typed.
        pattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}(\\.[0-9]{0," + digitsAfterZero + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would read after the edit: dest before the change, then the new
        // characters, then dest after the replaced range.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length()).toString();
        if (pattern.matcher(result).matches()) {
            return null;
        }
        return "";
    }
}

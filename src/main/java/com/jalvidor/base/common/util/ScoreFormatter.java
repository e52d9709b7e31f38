package com.jalvidor.base.common.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Text forms of exam scores, and masking of words the server refused.
 */
public class ScoreFormatter {

    /**
     * passType 0 is scored in points and gives the bare number; any other pass type is a right
     * rate and gets "%" after it. At most two decimals are kept and trailing zeros dropped, e.g.
     * (90.0, 0) gives "90" and (87.5, 1) gives "87.5%".
     */
    public static String format(double score, int passType) {
        // US symbols keep '.' as the decimal point on every device locale, e.g. 87.5 never becomes
        // "87,5".
        String number = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(score);
        return passType == 0 ? number : number + "%";
    }

    /**
     * Replaces each occurrence of every listed word with as many '*' as it has characters, e.g.
     * "bad words" with ["bad"] gives "*** words". Empty and null words are skipped; a null text
     * gives null.
     */
    public static String replaceDirtyWords(String text, List words) {
        if (text == null || words == null) {
            return text;
        }
        String result = text;
        for (Object o : words) {
            if (o == null) {
                continue;
            }
            // Each element of the raw list is matched by its string form.
            String word = o.toString();
            if (word.length() == 0) {
                continue;
            }
            StringBuilder mask = new StringBuilder(word.length());
            for (int i = 0; i < word.length(); i++) {
                mask.append('*');
            }
            // A literal replacement, not a regex, so a word holding '.' or '*' matches only
            // itself. Later words are searched in text that earlier words have already masked.
            result = result.replace(word, mask);
        }
        return result;
    }
}

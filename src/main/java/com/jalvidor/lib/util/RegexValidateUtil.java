package com.jalvidor.lib.util;

import java.util.regex.Pattern;

public class RegexValidateUtil {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * Mainland China mobile numbers: 11 digits starting with 13 to 19.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern LETTERS = Pattern.compile("^[A-Za-z]+$");

    public static boolean checkEmail(String email) {
        // The input is trimmed, so surrounding spaces still pass.
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean checkMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * True when the text is one or more ASCII letters and nothing else.
     */
    public static boolean checkIsOnlyLetter(String text) {
        // Unlike the other checks this one does not trim, so any space fails.
        return text != null && LETTERS.matcher(text).matches();
    }
}

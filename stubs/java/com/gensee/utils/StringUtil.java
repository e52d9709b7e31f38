// Stand-in for the Gensee SDK's StringUtil (com.gensee.utils): the empty-text check the app uses.
package com.gensee.utils;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}

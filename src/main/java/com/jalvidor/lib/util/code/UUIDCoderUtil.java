package com.jalvidor.lib.util.code;

import java.util.UUID;

public class UUIDCoderUtil {

    /**
     * A random UUID in its 36-character form, with hyphens.
     */
    public static String get36UUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * A random UUID as 32 hex digits, without hyphens.
     */
    public static String getUUID() {
        // The 36 characters minus the 4 hyphens leave 32 lower-case hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}

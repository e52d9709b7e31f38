package com.jalvidor.base.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of strings, e.g. to turn an address or a name into a safe cache file name.
 */
public class StringDigest {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits; null gives null.
     */
    public static String digest(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // UTF-8 is given explicitly so the digest does not depend on the device's default
            // charset.
            byte[] bytes = md.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // High nibble first, and always two lower-case digits per byte, e.g. 0x0A gives
                // "0a" and 0xF3 gives "f3". The mask undoes the sign extension of negative bytes.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java runtime has MD5
            throw new IllegalStateException(e);
        }
    }
}

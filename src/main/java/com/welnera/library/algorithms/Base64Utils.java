/*
 * Encodes bytes as Base64 text: {1, 2, 3} gives "AQID".
 */
package com.welnera.library.algorithms;

import android.util.Base64;

public class Base64Utils {

    /** Standard Base64 (with '+', '/' and '=' padding) on one line. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

/*
 * Checks that RSAUtils encrypts a password with no random padding. The same password always gives
 * the same Base64 text, and that text decodes to the password's bytes, read as an unsigned number,
 * raised to e modulo n.
 */
package com.welnera.library.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.util.Base64;

import com.welnera.herbalife.util.STConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RSAUtilsTest {

    /**
     * UTF-8 bytes go in and Base64Utils text comes out.
     */
    private static String encrypt(String password, PublicKey key) throws Exception {
        return Base64Utils.encode(RSAUtils.encryptData(password.getBytes("UTF-8"), key));
    }

    @Test
    public void samePasswordGivesSameTextAsRawRsa() throws Exception {
        PublicKey key = RSAUtils.loadPublicKey(STConfig.RSA_PUBLIC);
        String first = encrypt("abc123", key);

        // A freshly loaded key gives the same text, so the output depends only on the password and
        // the key.
        assertEquals(first, encrypt("abc123", RSAUtils.loadPublicKey(STConfig.RSA_PUBLIC)));
        assertNotEquals(first, encrypt("abc124", key));
        // One line of standard Base64 for the 128 bytes of a 1024-bit key.
        assertEquals(172, first.length());
        // 128 bytes make 43 groups of four characters, 172 in all with one '=' of padding, and
        // none of them may be whitespace.
        assertEquals(first, first.replaceAll("\\s", ""));
        // The text is the password, as a number, raised to e modulo n.
        RSAPublicKey rsaKey = (RSAPublicKey) key;
        BigInteger expected = new BigInteger(1, "abc123".getBytes("UTF-8"))
                .modPow(rsaKey.getPublicExponent(), rsaKey.getModulus());
        // The 1 passed to BigInteger makes the bytes unsigned on both sides.
        assertEquals(expected, new BigInteger(1, Base64.decode(first, Base64.DEFAULT)));
    }
}

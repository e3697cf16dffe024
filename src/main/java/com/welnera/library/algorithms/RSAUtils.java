/*
 * Loads an RSA public key from Base64 text and encrypts raw bytes with it, using a fresh Cipher
 * for each call.
 */
package com.welnera.library.algorithms;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    // Raw RSA: the same data and key always give the same cipher text.
    private static final String TRANSFORMATION = "RSA/ECB/NoPadding";

    /** Loads a public key from its Base64 X.509 (SubjectPublicKeyInfo) encoding. */
    public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(buffer));
    }

    public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // doFinal encrypts a single block, so data has to fit within the size of the key's modulus
        // in bytes.
        return cipher.doFinal(data);
    }
}

/*
 * Encrypts a string with an RSA public key given as Base64 X.509 text, using PKCS#1 v1.5 padding.
 */
package com.telvovan.commlib.util.rsa;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 用Base64的X.509公钥加密，结果为Base64
     */
    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The UTF-8 bytes go through one doFinal, so the plaintext must fit a single RSA block.
        // That is the key size in bytes minus 11, for example 117 bytes for a 1024-bit key.
        // NO_WRAP keeps the output on one line.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}

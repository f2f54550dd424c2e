/*
 * A single static helper that signs text; the key is decoded and parsed again on every call and
 * each call makes its own Signature, so calls share no state.
 */
package com.lorvera.rhsdk.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RSAUtils {
    /** SHA256withRSA over data with a Base64 PKCS#8 private key; the signature in Base64. */
    public static String sign(String data, String privateKey, String charset) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(data.getBytes(charset));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Bad Base64, a key that is not PKCS#8 RSA or an unknown charset name all end here,
            // with the cause kept.
            throw new IllegalArgumentException("cannot sign: " + e.getMessage(), e);
        }
    }
}

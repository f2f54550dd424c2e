/*
 * Stores string values in one private preferences file. Each value is kept as Base64 of a 12-byte
 * random IV followed by the AES-GCM ciphertext and tag, using a 128-bit key kept in a second
 * private preferences file. writeData encrypts with a fresh IV on each call, readData splits the
 * IV off again and decrypts, and clearData removes the entry. Any read failure, such as altered
 * bytes or a changed key, returns null instead of throwing. A write failure leaves the old value
 * in place.
 */
package com.zentelio.open.login.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密保存登录数据：AES/GCM，密钥首次使用时随机生成并保存在应用私有目录
 */
public class DataStoreSecurityUtil {
    private static final String STORE = "mini_secure_store";
    private static final String KEY_STORE = "mini_secure_key";
    /**
     * 12 bytes is the IV length GCM takes directly. readData relies on the same length to split
     * stored values.
     */
    private static final int IV_LENGTH = 12;

    public static String readData(Context context, String key) {
        // A missing entry returns null without touching the cipher or creating a key.
        String stored = prefs(context, STORE).getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            // The decoded bytes are the 12-byte IV followed by the ciphertext, whose last 16 bytes
            // are the tag. For example, a 5-byte UTF-8 value is stored as 12+5+16=33 bytes, which
            // is 44 Base64 characters.
            ByteBuffer buffer = ByteBuffer.wrap(Base64.decode(stored, Base64.NO_WRAP));
            byte[] iv = new byte[IV_LENGTH];
            // A stored value shorter than 12 bytes makes get throw BufferUnderflowException, which
            // the catch turns into null.
            buffer.get(iv);
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 128 is the tag length in bits. It must match writeData, or the check in doFinal
            // fails.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(context), new GCMParameterSpec(128, iv));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // A wrong key, altered bytes or bad Base64 all end here and read as if no value were
            // stored.
            return null;
        }
    }

    public static void writeData(Context context, String key, String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new random IV for each write means two writes of the same value never share a
            // nonce or a ciphertext under one key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(context), new GCMParameterSpec(128, iv));
            // doFinal appends the 16-byte tag to the ciphertext, which readData later checks.
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = ByteBuffer.allocate(iv.length + data.length).put(iv).put(data).array();
            // apply writes to disk asynchronously, but later reads in this process see the new
            // value at once.
            prefs(context, STORE).edit().putString(key, Base64.encodeToString(out, Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearData(Context context, String key) {
        // Removes only the stored value; the key file is left untouched.
        prefs(context, STORE).edit().remove(key).apply();
    }

    private static SecretKeySpec secretKey(Context context) {
        SharedPreferences keys = prefs(context, KEY_STORE);
        String encoded = keys.getString("aes", null);
        // The first use creates the key. If the key file is cleared later, a new key is made, and
        // values written under the old key then read as null.
        if (encoded == null) {
            // 16 random bytes give an AES-128 key.
            byte[] raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            encoded = Base64.encodeToString(raw, Base64.NO_WRAP);
            // apply returns before the disk write, but later getString calls in this process
            // already see the key.
            keys.edit().putString("aes", encoded).apply();
        }
        return new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

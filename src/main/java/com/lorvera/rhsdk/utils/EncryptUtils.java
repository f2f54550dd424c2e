/*
 * Passes through to the shared library's md5 helper.
 */
package com.lorvera.rhsdk.utils;

import com.zentelio.minicore.util.EncryptUtil;

public class EncryptUtils {
    public static String md5(String text) {
        return EncryptUtil.md5(text);
    }
}

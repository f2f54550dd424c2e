package com.selrolix.oaid;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps values as JSON in a text file in the shared Download/MiniWorld folder (through MediaStore from Android 10),
 * so that they outlive a reinstall of the app.
 */
public class DeviceUtils {
    private static final String FOLDER = "MiniWorld";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The value under key, "" when the file or the key is not there. */
    public static String getDataFromFiles(Context context, String key, String fileName) {
        return read(context, fileName).optString(key);
    }

    public static void saveFiles(String value, String key, String fileName, Context context) {
        try {
            String content = read(context, fileName).put(key, value).toString();
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = ExtStorageUtils.queryUriInDownload(context, fileName);
                uri = uri != null ? uri : ExtStorageUtils.createDeviceInDownload(context, fileName + ".txt");
            } else {
                File file = legacyFile(fileName);
                file.getParentFile().mkdirs();
                uri = Uri.fromFile(file);
            }
            ExtStorageUtils.writeByUri(context, uri, content);
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** True when the text holds a character outside letters, digits, punctuation and CJK, as a wrongly decoded value does. */
    public static boolean isMessyCode(String text) {
        for (char c : text.toCharArray()) {
            boolean plain = c >= 0x20 && c < 0x7f || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
            if (!plain) {
                return true;
            }
        }
        return false;
    }

    /** The file's JSON, empty when there is none (or no storage to read). */
    private static JSONObject read(Context context, String fileName) {
        try {
            String content = ExtStorageUtils.readByUri(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? ExtStorageUtils.queryUriInDownload(context, fileName) : Uri.fromFile(legacyFile(fileName)));
            return content.isEmpty() ? new JSONObject() : new JSONObject(content);
        } catch (JSONException | RuntimeException e) {
            return new JSONObject();
        }
    }

    private static File legacyFile(String fileName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), FOLDER + File.separator + fileName + ".txt");
    }
}

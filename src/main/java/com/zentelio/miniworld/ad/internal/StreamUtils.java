/*
 * Reads a whole asset file, decodes it as UTF-8 and parses it as a JSON object; read and parse
 * errors go to the caller.
 */
package com.zentelio.miniworld.ad.internal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StreamUtils {
    public static JSONObject assetToJson(Context context, String assetFile) throws IOException, JSONException {
        try (InputStream in = context.getAssets().open(assetFile)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read gives -1 at the end of the stream, which stops the loop; the try block closes
            // the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }
}

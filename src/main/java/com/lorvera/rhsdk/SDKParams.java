package com.lorvera.rhsdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings shipped in assets/mnw_sdk_config.properties. A Java system property with the same
 * key wins over the file, e.g. -DMNWRH_HOST_URL=http://127.0.0.1:8080 in a test or example run.
 */
public class SDKParams {
    private static final String CONFIG_FILE = "mnw_sdk_config.properties";
    private final Properties properties = new Properties();

    public SDKParams(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("missing assets/" + CONFIG_FILE, e);
        }
    }

    public String getString(String key) {
        return System.getProperty(key, properties.getProperty(key));
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public int getInt(String key) {
        return Integer.parseInt(getString(key).trim());
    }
}

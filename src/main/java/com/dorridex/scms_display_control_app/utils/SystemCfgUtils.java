/*
 * Reads string settings from a properties file bundled in the app's assets. The file is loaded on
 * the first lookup and kept in this instance for later calls.
 */
package com.dorridex.scms_display_control_app.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SystemCfgUtils {
    private final Context context;
    private Properties properties = null;

    public SystemCfgUtils(Context context) {
        this.context = context;
    }

    public String getConfigByName(String name) throws IOException {
        // Loads lazily, so the asset is opened at most once per instance when the load succeeds.
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = context.getAssets().open("config/SystemCfg.properties")) {
                properties.load(in);
            }
        }

        // Returns null for a key the file does not define.
        return properties.getProperty(name);
    }
}

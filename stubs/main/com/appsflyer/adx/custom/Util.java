package com.appsflyer.adx.custom;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the ad SDK's Util (not the SDK itself): initSDK does nothing and loads no ad;
 * getProperty reads the splash settings from the asset config.properties that ships with the app.
 */
public class Util {

    private static final String PROPERTIES_FILE = "config.properties";

    public static void initSDK() {
    }

    /**
     * Returns the value for the key, or null when the asset holds no such key.
     */
    public static String getProperty(String key, Context context) throws IOException {
        Properties properties = new Properties();
        InputStream inputStream = context.getAssets().open(PROPERTIES_FILE);
        try {
            properties.load(inputStream);
        } finally {
            inputStream.close();
        }
        return properties.getProperty(key);
    }
}

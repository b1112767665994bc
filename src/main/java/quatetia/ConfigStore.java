package quatetia;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Two sources: the settings the app ships (an asset, read at init) and what the SDK stores
 * (SharedPreferences). A stored value wins over a shipped one in getString.
 */
public class ConfigStore {
    private static final String SETTINGS_ASSET = "quatetia_config.properties";
    private static final String PREFS_NAME = "quatetia_sdk";
    private static final String TIMESTAMP_PREFIX = "timestamp_";

    static final Properties settings = new Properties();
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try (InputStream in = context.getAssets().open(SETTINGS_ASSET)) {
            settings.load(in);
        } catch (IOException e) {
            EskyLogger.log("No shipped settings: " + e.getMessage());
        }
    }

    /** The shipped setting, or null. */
    public static String get(String key) {
        return settings.getProperty(key);
    }

    /** The stored value only, or def. */
    public static String getDefault(String key, String def) {
        return prefs.getString(key, def);
    }

    public static void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    /** The stored value, else the shipped one, else def. */
    public static String getString(String key, String def) {
        return prefs.getString(key, settings.getProperty(key, def));
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void saveTimestamp(String key, long time) {
        prefs.edit().putLong(TIMESTAMP_PREFIX + key, time).apply();
    }

    public static long getTimestamp(String key, long def) {
        return prefs.getLong(TIMESTAMP_PREFIX + key, def);
    }
}

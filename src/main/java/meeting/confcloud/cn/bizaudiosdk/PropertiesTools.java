/*
 * Keeps one shared Properties object. getPropertiesIns loads an asset file into it, adding or
 * overwriting keys on every call, and getStringValue reads a key from it.
 */
package meeting.confcloud.cn.bizaudiosdk;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The module's settings, loaded from a properties file in the assets.
 */
public class PropertiesTools {
    private static final Properties properties = new Properties();

    public static Properties getPropertiesIns(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            properties.load(in);
        } catch (IOException e) {
            // A missing or unreadable file is only logged; earlier values stay, and unknown keys
            // read as null.
            Log.e("PropertiesTools", "cannot read " + name, e);
        }
        return properties;
    }

    public static String getStringValue(String key) {
        return properties.getProperty(key);
    }
}

/*
 * Reads and writes strings in one private preferences file, named by NAME and shared by the whole
 * module.
 */
package meeting.confcloud.cn.bizaudiosdk.tools;

import android.content.Context;

/**
 * The module's stored strings; an unset key reads as "".
 */
public class SharedPreferencesTools {
    private static final String NAME = "bizaudiosdk";

    public static String getMyString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putMyString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getMyString already sees the value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

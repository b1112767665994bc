package quatetia;

import android.util.Log;

/**
 * The SDK's log: every line goes to logcat under one tag, at debug level once debug is on.
 */
public class EskyLogger {
    private static final String TAG = "Quatetia";
    private static boolean debug;

    public static void enableDebug() {
        debug = true;
    }

    public static void log(String message) {
        Log.println(debug ? Log.DEBUG : Log.INFO, TAG, String.valueOf(message));
    }
}

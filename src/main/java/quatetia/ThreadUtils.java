package quatetia;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    /**
     * Posts to the main looper, the only thread that may touch dialogs, views and toasts.
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

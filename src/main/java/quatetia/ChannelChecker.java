package quatetia;

import android.app.Application;

public class ChannelChecker {

    /** True when the running app is the package its shipped settings were made for. */
    public static boolean check(Application application) {
        return application.getPackageName().equals(ConfigStore.get("packageName"));
    }
}

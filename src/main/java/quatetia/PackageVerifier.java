package quatetia;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageVerifier {

    /** True when the installed package is the one named in the shipped settings. */
    public static boolean verify(Application application) throws PackageManager.NameNotFoundException {
        PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        return info.packageName.equals(ConfigStore.get("packageName"));
    }
}

package quatetia;

import android.app.Application;

public class ProcessInitializer {

    /** Init has loaded its modules and settings: the registry's listeners are told. */
    public static void initialize(Application application) {
        ModuleRegistry.getInstance().notifyReady();
    }
}

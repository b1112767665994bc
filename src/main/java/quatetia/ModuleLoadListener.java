package quatetia;

/**
 * Told by ModuleRegistry when init has loaded the modules and settings, and when the game is
 * entered.
 */
public interface ModuleLoadListener {
    void onReady();

    void onUnavailable();
}

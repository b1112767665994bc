package quatetia;

/**
 * A ModuleLoadListener that does nothing; extend it to hear only what is needed.
 */
public class ModuleLoadAdapter implements ModuleLoadListener {
    @Override
    public void onReady() {
    }

    @Override
    public void onUnavailable() {
    }
}

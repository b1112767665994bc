package quatetia;

public class HandlerLoader {

    /**
     * Creates the module if the app has its class and hands it to the registry; a module the app
     * does not ship is skipped.
     */
    public static void load(String className) {
        try {
            Object module = Class.forName(className).getDeclaredConstructor().newInstance();
            ModuleRegistry.getInstance().register(module);
            EskyLogger.log("Loaded module " + className);
        } catch (ClassNotFoundException e) {
            EskyLogger.log("Module not in this app, skipped: " + className);
        } catch (ReflectiveOperationException e) {
            EskyLogger.log("Module " + className + " could not be created: " + e);
        }
    }
}

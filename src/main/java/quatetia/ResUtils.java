package quatetia;

import android.content.Context;

/**
 * Resource ids by name, looked up in the app's own package.
 */
public class ResUtils {

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

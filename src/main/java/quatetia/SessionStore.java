package quatetia;

import android.content.Context;

/**
 * The dialogs' colours and privacy text, from the app's resources.
 */
public class SessionStore {
    private static SessionStore instance;

    private final int[] accentColor;
    private final int backgroundColor;
    private final int textColor;
    private final int linkColor;
    private final String privacyText;

    private SessionStore(Context context) {
        accentColor = new int[]{color(context, "quatetia_accent_start"), color(context, "quatetia_accent_end")};
        backgroundColor = color(context, "quatetia_bg");
        textColor = color(context, "quatetia_text");
        linkColor = color(context, "quatetia_link");
        privacyText = context.getString(ResUtils.getStringId(context, "quatetia_privacy_text"));
    }

    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null) {
            instance = new SessionStore(context);
        }
        return instance;
    }

    private static int color(Context context, String name) {
        return context.getColor(ResUtils.getId(context, name, "color"));
    }

    public int[] getAccentColor() {
        return accentColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getLinkColor() {
        return linkColor;
    }

    public String getPrivacyText() {
        return privacyText;
    }
}

package quatetia;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ViewUtils {
    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 20;

    public static View inflate(LayoutInflater inflater, String layoutName) {
        return inflater.inflate(ResUtils.getId(inflater.getContext(), layoutName, "layout"), null);
    }

    public static View findView(View view, String idName) {
        return view.findViewById(ResUtils.getId(view.getContext(), idName, "id"));
    }

    public static void addChild(ViewGroup parent, View child) {
        parent.addView(child);
    }

    public static void removeAllChildren(ViewGroup parent) {
        parent.removeAllViews();
    }

    public static void bringToFront(View view) {
        view.bringToFront();
    }

    /** Corner radii for createGradientDrawable: top corners, then bottom corners. */
    public static float[] createGradientParams(float top, float bottom) {
        return new float[]{top, top, top, top, bottom, bottom, bottom, bottom};
    }

    /** Puts the privacy text in the view; false when the app has none. */
    public static boolean hasPrivacyText(TextView view, SessionStore store) {
        String text = store.getPrivacyText();
        if (TextUtils.isEmpty(text)) return false;
        view.setText(text);
        return true;
    }

    public static boolean isValidAccount(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            showToast(context, ResUtils.getStringId(context, "quatetia_account_empty_error"));
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
            showToast(context, ResUtils.getStringId(context, "quatetia_account_format_error"));
            return false;
        }
        return true;
    }

    public static boolean isValidPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            showToast(context, ResUtils.getStringId(context, "quatetia_passwd_empty_error"));
            return false;
        }
        if (password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH) {
            showToast(context, ResUtils.getStringId(context, "quatetia_passwd_length_error"));
            return false;
        }
        return true;
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}

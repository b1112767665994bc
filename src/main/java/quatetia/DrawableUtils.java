package quatetia;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {

    public static GradientDrawable createRoundedDrawable(int[] colors, float radius) {
        GradientDrawable drawable = fill(colors);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable createGradientDrawable(int[] colors, float[] radii) {
        GradientDrawable drawable = fill(colors);
        drawable.setCornerRadii(radii);
        return drawable;
    }

    // A gradient needs two colours; a single one is a plain fill.
    private static GradientDrawable fill(int[] colors) {
        GradientDrawable drawable = new GradientDrawable();
        if (colors.length == 1) {
            drawable.setColor(colors[0]);
        } else {
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(colors);
        }
        return drawable;
    }
}

/*
 * Reads values from the Context's theme attributes. Each method resolves the attribute with
 * references followed, into the caller's TypedValue. That object is overwritten, so callers can
 * reuse one instance, and it still holds the last result afterwards.
 */
package de.rendavia.ui.share.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

public class ThemeUtils {

    private ThemeUtils() {
    }

    public static int getDimensionPixelSize(Context context, int id, TypedValue typedValue) {
        context.getTheme().resolveAttribute(id, typedValue, true);
        // A dimension written directly in the theme is converted from its packed data. Otherwise
        // the attribute pointed to a dimension resource, which is looked up through resourceId.
        if (typedValue.type == TypedValue.TYPE_DIMENSION) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        } else {
            return context.getResources().getDimensionPixelSize(typedValue.resourceId);
        }
    }

    public static int getColor(Context context, int id, TypedValue typedValue) {
        context.getTheme().resolveAttribute(id, typedValue, true);
        // A non-zero resourceId means the value came from a color resource, which ResourcesCompat
        // resolves against the theme. Without one, data holds the literal ARGB color.
        if (typedValue.resourceId != 0) {
            return ResourcesCompat.getColor(context.getResources(), typedValue.resourceId, context.getTheme());
        } else {
            return typedValue.data;
        }
    }

    public static Drawable getDrawable(Context context, int id, TypedValue typedValue) {
        context.getTheme().resolveAttribute(id, typedValue, true);
        // Only resourceId is used, so the attribute must resolve to a drawable resource.
        return ResourcesCompat.getDrawable(context.getResources(), typedValue.resourceId, context.getTheme());
    }
}

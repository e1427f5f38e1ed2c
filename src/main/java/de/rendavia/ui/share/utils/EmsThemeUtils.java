/*
 * Styles part of a Spannable as secondary text, using the theme's grey text color at 87.5% size.
 */
package de.rendavia.ui.share.utils;

import android.content.Context;
import android.text.Spanned;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;

import de.rendavia.ems.ui.R;

public class EmsThemeUtils {

    public static void setSubTextAppearanceSpan(Spannable spannable, Context context, int start, int end) {
        TypedValue typedValue = new TypedValue();
        int color = ThemeUtils.getColor(context, R.attr.emsGreyTextColor, typedValue);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 0.875 makes 16 sp text 14 sp. EXCLUSIVE_EXCLUSIVE means text inserted at either edge of
        // the range does not pick up the style.
        spannable.setSpan(new RelativeSizeSpan(0.875F), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private EmsThemeUtils() {
    }
}

/*
 * Replaces every URLSpan in a TextView's text with a CustomTabUrlSpan, so that tapping a link
 * opens it in a Custom Tab. The spans are swapped in place on the view's own Spannable text, which
 * is returned. The source argument is returned unchanged when the view is not a TextView or its
 * text is null or not Spannable.
 */
package de.rendavia.ui.share.utils;

import android.graphics.Rect;
import android.text.Spanned;
import android.text.Spannable;
import android.text.method.TransformationMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * This class represents a {@link TransformationMethod}
 * which turns {@link URLSpan}s into {@link CustomTabUrlSpan}s.
 */
public class LinkTransformationMethod implements TransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (!(view instanceof TextView)) {
            return source;
        }

        TextView textView = (TextView) view;
        if (textView.getText() == null) {
            return source;
        }

        CharSequence value = textView.getText();
        if (!(value instanceof Spannable)) {
            return source;
        }

        Spannable spannable = (Spannable) value;
        int length = textView.length();
        // getSpans returns an array, so removing spans inside the loop does not disturb the
        // iteration.
        URLSpan[] spans = spannable.getSpans(0, length, URLSpan.class);

        for (URLSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            String spanUrl = span.getURL();
            // The old span is removed before the new one is added at the same start and end, so
            // each link ends up with only the custom-tab span. Its flags become
            // EXCLUSIVE_EXCLUSIVE.
            spannable.removeSpan(span);
            spannable.setSpan(new CustomTabUrlSpan(spanUrl), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return value;
    }

    /**
     * Focus changes need no handling, because the spans are replaced once in getTransformation.
     */
    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
                               int direction, Rect previouslyFocusedRect) {
    }
}

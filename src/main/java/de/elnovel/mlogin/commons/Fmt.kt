/*
 * Builds styled text: Span.Builder appends pieces to one SpannableStringBuilder and marks the bold
 * ones with a StyleSpan.
 */
package de.elnovel.mlogin.commons

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan

/**
 * Text formatting helpers.
 */
object Fmt {
    class Span {
        /**
         * Joins pieces of text, each normal or bold.
         */
        class Builder {
            private val text = SpannableStringBuilder()

            fun normal(piece: String) = apply { text.append(piece) }

            fun bold(piece: String) = apply {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended next to a bold piece from taking on
                // the bold style.
                text.append(piece, StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            /**
             * Returns the builder's own buffer, so later calls to normal or bold still change text
             * that was already returned.
             */
            fun build(): CharSequence = text
        }
    }
}

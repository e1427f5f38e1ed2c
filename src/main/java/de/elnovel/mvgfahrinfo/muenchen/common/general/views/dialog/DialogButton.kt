package de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog

import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener

/**
 * A [DialogButton] object.
 */
class DialogButton private constructor(var text: String?, var onClickListener: OnClickListener?, private val style: Style) : OnClickListener {
    /**
     * Checks if this button is a positive button.
     *
     * @return true, if it is positive, false otherwise
     */
    val isPositive: Boolean
        get() = style === Style.POSITIVE

    /**
     * Checks if this button is a negative button.
     *
     * @return true, if it is negative, false otherwise
     */
    val isNegative: Boolean
        get() = style === Style.NEGATIVE

    /**
     * Checks if this button is a neutral button.
     *
     * @return true, if it is neutral, false otherwise
     */
    val isNeutral: Boolean
        get() = style === Style.NEUTRAL

    /**
     * Forwards to the current listener, which can be replaced at any time because it is a var.
     * With a null listener the click does nothing.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        onClickListener?.onClick(dialog, which)
    }

    /**
     * Private and fixed at construction, so exactly one of isPositive, isNegative and isNeutral is
     * true for any button.
     */
    private enum class Style {
        POSITIVE, NEGATIVE, NEUTRAL
    }

    /**
     * The constructor is private, so these factories are the only way to create a button. Each
     * style has one variant that just dismisses the dialog and one that takes a custom listener.
     */
    companion object {
        /**
         * Creates a neutral button using the specified text and simply closing the dialog.
         *
         * @param text the text of the button
         * @return the created neutral button
         */
        fun neutral(text: String): DialogButton {
            // Dismisses the dialog that was clicked. The button index is not used.
            return DialogButton(text, OnClickListener { dialog: DialogInterface, i: Int -> dialog.dismiss() }, Style.NEUTRAL)
        }

        /**
         * Creates a neutral button using the specified text and click listener.
         *
         * @param text the text of the button
         * @param onClickListener the click listener
         * @return the created neutral button
         */
        fun neutral(text: String, onClickListener: OnClickListener): DialogButton {
            return DialogButton(text, onClickListener, Style.NEUTRAL)
        }

        /**
         * Creates a positive button using the specified text and simply closing the dialog.
         *
         * @param text the text of the button
         * @return the created positive button
         */
        fun positive(text: String): DialogButton {
            return DialogButton(text, OnClickListener { dialog: DialogInterface, i: Int -> dialog.dismiss() }, Style.POSITIVE)
        }

        /**
         * Creates a positive button using the specified text and click listener.
         *
         * @param text the text of the button
         * @param onClickListener the click listener
         * @return the created positive button
         */
        fun positive(text: String, onClickListener: OnClickListener): DialogButton {
            return DialogButton(text, onClickListener, Style.POSITIVE)
        }

        /**
         * Creates a negative button using the specified text and simply closing the dialog.
         *
         * @param text the text of the button
         * @return the created negative button
         */
        fun negative(text: String): DialogButton {
            return DialogButton(text, OnClickListener { dialog: DialogInterface, i: Int -> dialog.dismiss() }, Style.NEGATIVE)
        }

        /**
         * Creates a negative button using the specified text and click listener.
         *
         * @param text the text of the button
         * @param onClickListener the click listener
         * @return the created negative button
         */
        fun negative(text: String, onClickListener: OnClickListener): DialogButton {
            return DialogButton(text, onClickListener, Style.NEGATIVE)
        }
    }
}

/*
 * Holds display settings for an OAuth page: toolbar colors, whether a title shows, start and exit
 * animation resources and an exit button drawable. The constructor is private, so instances come
 * only from Builder, whose with-methods each set fields and return the same builder for chaining
 * before build() copies them.
 */
package de.elnovel.mlogin.commons

import androidx.annotation.AnimRes
import androidx.annotation.AnimatorRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

class MOAuthPageConfig private constructor(
    val toolbarColor: Int?,
    val secondaryToolbarColor: Int?,
    val showTitle: Boolean,
    val startEnterAnim: Int?,
    val startExitAnim: Int?,
    val exitEnterAnim: Int?,
    val exitExitAnim: Int?,
    val exitButton: Int?
) {

    /**
     * Each build() call snapshots the current field values into a new config, so the builder can
     * be reused after building.
     */
    class Builder {
        private var toolbarColor: Int? = null
        private var secondaryToolbarColor: Int? = null
        private var showTitle: Boolean = true
        /**
         * Unset animations default to -1, not null, so a built config carries -1 for them, while
         * unset colors and the exit button stay null; showTitle defaults to true.
         */
        private var startEnterAnim: Int = -1
        private var startExitAnim: Int = -1
        private var exitEnterAnim: Int = -1
        private var exitExitAnim: Int = -1
        private var exitButtonRes: Int? = null

        fun build() = MOAuthPageConfig(
            toolbarColor,
            secondaryToolbarColor,
            showTitle,
            startEnterAnim,
            startExitAnim,
            exitEnterAnim,
            exitExitAnim,
            exitButtonRes
        )

        fun withToolbarColor(@ColorInt color: Int): Builder {
            this.toolbarColor = color
            return this
        }

        fun withSecondaryToolbarColor(@ColorInt color: Int): Builder {
            this.secondaryToolbarColor = color
            return this
        }

        fun withTitle(title: Boolean): Builder {
            this.showTitle = title
            return this
        }

        fun withStartAnimations(@AnimatorRes @AnimRes enterAnimRes: Int, @AnimatorRes @AnimRes exitAnimRes: Int): Builder {
            this.startEnterAnim = enterAnimRes
            this.startExitAnim = exitAnimRes
            return this
        }

        fun withExitAnimations(@AnimatorRes @AnimRes enterAnimRes: Int, @AnimatorRes @AnimRes exitAnimRes: Int): Builder {
            this.exitEnterAnim = enterAnimRes
            this.exitExitAnim = exitAnimRes
            return this
        }

        fun withExitButton(@DrawableRes exitButtonRes: Int): Builder {
            this.exitButtonRes = exitButtonRes
            return this
        }
    }

}

/*
 * Turns an MOAuthPageConfig into a Custom Tabs view intent. Each optional setting is applied only
 * when the config supplies it, so anything left unset keeps the Custom Tabs default. The method
 * returns only the Intent wrapped by CustomTabsIntent, which carries no URL yet.
 */
package de.elnovel.mlogin.auth

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.browser.customtabs.CustomTabsIntent
import de.elnovel.mlogin.commons.MOAuthPageConfig

internal class MAuthCustomTabIntentBuilder : MAuthIntentBuilder {

    override fun build(context: Context, pageConfig: MOAuthPageConfig): Intent {
        val builder = CustomTabsIntent.Builder()
        builder.setShowTitle(pageConfig.showTitle)

        pageConfig.toolbarColor?.let { color ->
            builder.setToolbarColor(color)
        }

        pageConfig.secondaryToolbarColor?.let { color ->
            builder.setSecondaryToolbarColor(color)
        }

        val startEnterAnim = pageConfig.startEnterAnim
        val startExitAnim = pageConfig.startExitAnim
        // An animation pair needs both resource ids. If either one is null, the whole pair is
        // skipped.
        if (startEnterAnim != null && startExitAnim != null) {
            builder.setStartAnimations(context, startEnterAnim, startExitAnim)
        }

        val exitEnterAnim = pageConfig.exitEnterAnim
        val exitExitAnim = pageConfig.exitExitAnim
        if (exitEnterAnim != null && exitExitAnim != null) {
            builder.setExitAnimations(context, exitEnterAnim, exitExitAnim)
        }

        val exitButton = pageConfig.exitButton
        if (exitButton != null) {
            // decodeResource returns null when the resource cannot be decoded as a bitmap, and in
            // that case the default close icon stays.
            val bitmap = BitmapFactory.decodeResource(context.resources, exitButton)
            if(bitmap != null) {
                builder.setCloseButtonIcon(bitmap)
            }
        }

        val customTabsIntent = builder.build()
        return customTabsIntent.intent
    }
}

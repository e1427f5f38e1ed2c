/*
 * Abstracts how a launchable Intent is built from a context and a page config.
 * MAuthCustomTabIntentBuilder provides the Custom Tabs version.
 */
package de.elnovel.mlogin.auth

import android.content.Context
import android.content.Intent
import de.elnovel.mlogin.commons.MOAuthPageConfig

interface MAuthIntentBuilder {
    fun build(context: Context, pageConfig: MOAuthPageConfig): Intent
}

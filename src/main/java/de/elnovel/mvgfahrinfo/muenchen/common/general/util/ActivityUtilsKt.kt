/*
 * Resolves the App for an activity from its application, then its application context, then
 * App.getInstance(), and throws RuntimeException if none yields one.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.app.Activity

fun Activity.getApp(): App {
    (this.application as? App)?.let {
        return it
    }
    (this.applicationContext as? App)?.let {
        return it
    }
    App.getInstance()?.let {
        return it
    }
    throw RuntimeException("Invalid application class application ${this.application?.javaClass} ${this.applicationContext?.javaClass}")
}

@JvmName("appOf")
fun getApp(activity: Activity): App = activity.getApp()

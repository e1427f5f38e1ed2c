package de.elnovel.mlogin.activity

import android.app.Activity
import android.os.Bundle

/**
 * Receives the browser's redirect to the app's redirect URI (its intent filter in the manifest)
 * and hands the response URI to the waiting MAuthBaseActivity.
 */
class MAuthRedirectActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.data?.let { startActivity(MAuthBaseActivity.makeResponseIntent(this, it)) }
        finish()
    }
}

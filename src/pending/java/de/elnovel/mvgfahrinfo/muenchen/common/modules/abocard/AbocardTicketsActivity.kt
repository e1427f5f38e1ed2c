/*
 * Shows the tickets for a scanned card in a WebView. The "appInstanzId" extra is encrypted with
 * RSA and placed in the path of the page that gets loaded. A progress dialog that the user cannot
 * cancel covers the page while it loads. The WebViewClient shows that dialog again for every link
 * it follows, hides it when a page finishes, and shows an error dialog on load errors.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.abocard

import android.app.ProgressDialog
import android.view.MenuItem
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.DialogButton
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.StyledDialog
import de.elnovel.mvgfahrinfo.muenchen.common.modules.abocard.encryption.RSA

class AbocardTicketsActivity : AppCompatActivity() {

    private var webview: WebView? = null
    private var appInstanzId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.abocard_tickets_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.abocard_results_title)

        // Filled by AbocardActivity.barcodeDetected; if the extra is missing this is null and the
        // !! before encrypt throws.
        appInstanzId = intent?.extras?.getString("appInstanzId")

        EventTracker.trackScreen("chipcard_scanner_results")
        EventTracker.trackEvent("chipcard_scanner_action", "action", "scansuccess")

        //progress dialog initialisation
        val progDailog = ProgressDialog.show(this, getString(R.string.abocard_progress_dialog_loading),
            getString(R.string.abocard_progress_dialog_text), true)
        // With cancelling disabled, only onPageFinished hides the dialog.
        progDailog.setCancelable(false)

        webview = findViewById<View>(R.id.abocard_webview) as WebView
        // JavaScript is needed because the encrypted id sits after "#" in the URL, a fragment the
        // browser keeps to itself and only the page's scripts can read.
        webview?.settings?.setJavaScriptEnabled(true)
        webview?.settings?.setLoadWithOverviewMode(true)
        webview?.settings?.setUseWideViewPort(true)
        webview?.settings?.setAllowFileAccess(false)
        webview?.settings?.setAllowContentAccess(false)
        webview?.setWebViewClient(object : WebViewClient() {
            // Each reported error opens its own StyledDialog, so several failed requests produce
            // several dialogs.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                val dialog = StyledDialog(this@AbocardTicketsActivity)
                dialog.showDialog(getString(R.string.rest_error), DialogButton.positive(getString(R.string.ok)))
                super.onReceivedError(view, request, error);
            }
            // Loading the URL in the same view and returning true keeps navigation inside this
            // WebView; the progress dialog shown here is hidden again by onPageFinished.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                progDailog.show()
                view.loadUrl(url)
                return true
            }

            override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
                handler?.proceed("", "")
            }

            override fun onPageFinished(view: WebView, url: String) {
                progDailog.dismiss()
            }

        })

        // encrypt appInstanzId
        val rsa = RSA()
        val encryptedId = rsa.encrypt(appInstanzId!!)
        webview?.loadUrl("https://ticketportal.example/#/ticketinfo/app/$encryptedId")
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            // The help item is consumed without any action.
            R.id.action_help -> return true
            android.R.id.home -> {
                this.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    internal fun init() {
    }
}

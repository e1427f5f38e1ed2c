/*
 * Displays a more tab by placing server-supplied HTML into a bundled asset template and loading it
 * into this WebView. Each call to loadTab reads the template again. The WebViewClient sorts every
 * clicked URL into one of three cases: internal actions, asset pages loaded in place and anything
 * else. Internal actions and other URLs are handed to eventHandler as MoreEvents. If eventHandler
 * is unset, those clicks are swallowed, because the WebView neither loads the page nor emits an
 * event.
 */
package de.elnovel.mvgfahrinfo.muenchen.more

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import de.elnovel.mvgfahrinfo.muenchen.more.model.TabData
import timber.log.Timber
import java.io.IOException
import java.nio.charset.StandardCharsets

/**
 * Manages the content of a webview. The content is rendered with html
 */
@SuppressLint("SetJavaScriptEnabled")
class MoreWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    companion object

    var eventHandler: ((MoreEvent) -> Unit)? = null

    init {
        this.settings.textZoom = 100
        this.settings.javaScriptEnabled = true
        this.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Both markers are required, so a URL with "android=" but no "|" falls through to
                // the asset or external branch.
                return if (url.contains("android=") && url.contains("|")) {
                    // internal navigation action with internal parameters
                    eventHandler?.invoke(MoreEvent.InternalLinkEvent(url))
                    // Returning true stops the WebView from loading the URL itself; only false
                    // lets it navigate.
                    true
                } else if (url.contains("android_asset")) {
                    // normal navigation action with preloaded template
                    false
                } else {
                    // external url or script
                    eventHandler?.invoke(MoreEvent.UrlEvent(url))
                    true
                }
            }
        }
    }

    private fun getMoreTabsTemplate(): String {
        val template: String
        try {
            template = resources.assets.open("moretabs/template.html").bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            Timber.e("Failed to open moretab template.")
            // On failure an empty string is returned, so loadTab's replace has no placeholder to
            // fill and a blank page is loaded.
            return ""
        }
        return template
    }

    fun loadTab(definition: TabData) {
        // The asset base URL lets relative links in the template resolve inside the assets folder.
        // Such links contain "android_asset", so the client loads them in place.
        loadDataWithBaseURL(
            "file:///android_asset/moretabs/",
            getMoreTabsTemplate().replace("{{HTML_CONTENT_FROM_SERVER}}", definition.content),
            "text/html",
            StandardCharsets.UTF_8.displayName(),
            null
        )
    }
}

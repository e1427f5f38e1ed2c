/*
 * Defines the contract between the browser screen and its presenter. The presenter decides what to
 * load, when loads stop and which credentials answer an HTTP auth challenge. The view loads
 * content, clears cookies and closes the screen.
 */
package de.rendavia.ui.webview;

import android.net.Uri;

import de.rendavia.core.model.browser.BasicAuthCredentials;
import de.rendavia.ui.share.base.ActionExecutor;
import de.rendavia.ui.share.base.ErrorView;

public interface WebViewContract {

    /**
     * Ein Fehler ist beim Start aufgetreten.
     */
    int ERROR_ABORT = 1;

    interface View extends ActionExecutor, ErrorView {
        void loadUrl(String url);

        void loadHtmlData(String htmlData);

        void closeSuccessfully();

        void deleteCookies(String url);
    }

    interface Presenter extends de.rendavia.ui.share.base.Presenter<View> {
        void presentBrowser();

        /**
         * Returning true makes the fragment stop the current load or keep the WebView from opening
         * the URL; the URI may be null.
         */
        boolean shouldInterceptLoadResource(Uri uri);

        void onPageFinished(Uri uri);

        BasicAuthCredentials httpAuthRequested(String host, String realm);
    }
}

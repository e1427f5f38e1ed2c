/*
 * Hosts a JavaScript-enabled WebView and hands its loading decisions to the injected presenter
 * through a custom WebViewClient. The fragment registers itself as the presenter's view in
 * onCreate, asks the presenter to start the browser in onStart, and forwards URL overrides,
 * resource loads, finished pages and HTTP auth challenges to it. The presenter answers by calling
 * loadUrl, loadHtmlData, deleteCookies or closeSuccessfully on this fragment. The started flag and
 * the WebView history are kept in the instance-state bundle across recreation, and a loading flag
 * drives a spinner menu item.
 */
package de.rendavia.ui.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.rendavia.core.model.browser.BasicAuthCredentials;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.base.BaseFragment;

import javax.inject.Inject;

public class WebViewFragment extends BaseFragment implements View.OnKeyListener, WebViewContract.View {

    /**
     * Speichert, dass bereits "gestartet" wurde.
     */
    public static final String SAVE_STARTED = WebViewFragment.class.getName() + ".started";
    /**
     * Speichert den Zustand des WebViews.
     */
    public static final String SAVE_WEBVIEW = WebViewFragment.class.getName() + ".webview";
    /**
     * Injected: Presenter
     */
    @Inject
    WebViewContract.Presenter mPresenter;
    /**
     * MenuItem für die Ladeanzeige.
     */
    private MenuItem mSpinnerItem;

    /**
     * Ob das WebView gerade eine Seite lädt.
     */
    private boolean mIsLoading;

    /**
     * WebView.
     */
    private WebView mWebView;

    /**
     * Ob der Browser bereits gestartet wurde.
     */
    private boolean mStarted;


    /**
     * setView must run before onStart, because presentBrowser calls back into the view; the
     * restored mStarted keeps a recreated fragment from starting the browser a second time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mPresenter.setView(this);
        if (savedInstanceState != null) {
            mStarted = savedInstanceState.getBoolean(SAVE_STARTED);
        }
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater,
                                          ViewGroup container,
                                          Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ems_fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnKeyListener(this);
        mWebView = (WebView) view.findViewById(R.id.webview);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // The client is set before restoreState and before onStart triggers presentBrowser, so the
        // presenter sees every page that loads in this WebView.
        mWebView.setWebViewClient(createWebViewClient());

        // The history bundle exists only if onSaveInstanceState got a non-null back/forward list
        // from saveState.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVE_WEBVIEW)) {
            mWebView.restoreState(savedInstanceState.getBundle(SAVE_WEBVIEW));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean(SAVE_STARTED, mStarted);
        if (mWebView != null) {
            Bundle webviewBundle = new Bundle();
            // saveState returns null when nothing could be saved; the bundle is then left out, so
            // onViewCreated skips restoreState.
            WebBackForwardList webList = mWebView.saveState(webviewBundle);
            if (webList != null) {
                savedInstanceState.putBundle(SAVE_WEBVIEW, webviewBundle);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Later onStart calls, such as after returning from the background, must not run
        // presentBrowser again, since it would delete cookies and load the start content anew.
        if (!mStarted) {
            mStarted = true;
            mPresenter.presentBrowser();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The reference is cleared after destroy; onSaveInstanceState, the reload item and onKey
        // therefore check mWebView for null.
        mWebView.destroy();
        mWebView = null;
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.ems_eos_spinner, menu);
        inflater.inflate(R.menu.ems_eos_browser, menu);
        mSpinnerItem = menu.findItem(R.id.ems_spinner);
        // Loading can begin before the menu exists, so the spinner takes its state from mIsLoading
        // rather than defaulting to hidden.
        mSpinnerItem.setVisible(mIsLoading);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.reload) {
            WebView webView = mWebView;
            // The item can be selected after onDestroyView has cleared the WebView.
            if (webView != null) {
                webView.reload();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onErrorDismissed(int errorId, Throwable throwable, int response) {
        // Every dismissed error, including ERROR_ABORT from the presenter, ends the screen.
        finish();
    }

    @Override
    public boolean onKey(android.view.View view, int keyCode, KeyEvent keyEvent) {
        // Back first walks the WebView history: both key-down and key-up are consumed so the host
        // does not also act on back, but goBack runs only once, on key-up. Without history, false
        // lets the normal back handling close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    mWebView.goBack();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadHtmlData(String htmlData) {
        // With no base URL and no history URL the string is shown as UTF-8 HTML.
        mWebView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
    }

    @Override
    public void loadUrl(String startUrl) {
        mWebView.loadUrl(startUrl);
    }

    @Override
    public void closeSuccessfully() {
        // The caller receives RESULT_OK with no data before the screen closes.
        returnResult(Activity.RESULT_OK, null);
        finish();
    }

    @Override
    public void deleteCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieString = cookieManager.getCookie(url);
        if (cookieString != null) { // null, wenn kein Cookie für diesen Host existiert.
            // Each entry of the "name=value; name=value" string is overwritten with an empty value
            // and an expiry in the past, so the cookie manager drops it; for the entry "a=1" the
            // set string is "a=; Expires=...".
            for (String c : cookieString.split(";")) {
                String cookieName = c.split("=")[0];
                cookieManager.setCookie(url, (cookieName + "=; Expires=Thu Jan 1 00:00:00 UTC 1970"));

            }
        }
    }

    /**
     * Erzeuge einen WebViewClient, der zum Anzeigen einer Webseite verwendet wird.
     */
    private WebViewClient createWebViewClient() {
        // Every navigation decision goes to the presenter, so once it reports done, further loads
        // are stopped or overridden.
        return new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Uri uri = url == null ? null : Uri.parse(url);
                // A single resource load after the done state stops the whole page load, not just
                // that resource.
                if (mPresenter.shouldInterceptLoadResource(uri)) {
                    mWebView.stopLoading();
                }
            }

            // Newer platforms call this request-based overload and older ones the String overload
            // below; both give the same answer, and true keeps the WebView from opening the URL.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return mPresenter.shouldInterceptLoadResource(request.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = url == null ? null : Uri.parse(url);
                return mPresenter.shouldInterceptLoadResource(uri);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // A challenge is answered only with credentials configured for exactly this host
                // and realm; with none, the request is cancelled and no login prompt is shown.
                BasicAuthCredentials credentials = mPresenter.httpAuthRequested(host, realm);
                if (credentials != null) {
                    handler.proceed(credentials.getUsername(), credentials.getPassword());
                } else {
                    Log.w("webview", "no credentials: host=" + host + " realm=" + realm);
                    handler.cancel();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Ungültige Zertifikate werden abgelehnt.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner follows the page start and finish callbacks.
                setLoading(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setLoading(false);
                // The done URL is checked here, once a page has finished loading, not when a
                // navigation is first requested.
                Uri uri = url == null ? null : Uri.parse(url);
                mPresenter.onPageFinished(uri);
            }
        };
    }

    /**
     * The flag is stored even before the menu exists, so onCreateOptionsMenu can apply it later.
     */
    private void setLoading(boolean isLoading) {
        mIsLoading = isLoading;
        if (mSpinnerItem != null) {
            mSpinnerItem.setVisible(isLoading);
        }
    }
}

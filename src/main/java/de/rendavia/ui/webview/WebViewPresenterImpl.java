/*
 * Drives the browser screen from its arguments bundle: it clears cookies for listed domains, then
 * shows either base64-decoded HTML or a start URL, and reports ERROR_ABORT if neither is given.
 * After each finished page it compares the URL with the optional done URL. The first match runs
 * the done action and sets a flag that makes every later navigation and resource load be stopped.
 * HTTP auth challenges are answered from the configured credential list.
 */
package de.rendavia.ui.webview;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;

import de.rendavia.common.ObjectUtils;
import de.rendavia.core.model.browser.BasicAuthCredentials;
import de.rendavia.core.model.browser.BrowserInteractionData;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter;

import javax.inject.Inject;

public class WebViewPresenterImpl extends BasePresenter<WebViewContract.View> implements WebViewContract.Presenter {

    private final ActionRegistry mActionRegistry;

    private BrowserInteractionData mBrowserData;

    private Uri mDoneUrl;
    /**
     * Set once the done URL has been reached and never reset, so the done action runs at most once
     * per presenter.
     */
    private boolean mIsDone;
    private String mDoneAction;
    private Parcelable mRequestData;

    @Inject
    WebViewPresenterImpl(ActionRegistry actionRegistry, Bundle args) {
        mActionRegistry = actionRegistry;

        mBrowserData = args.getParcelable(ActionKeys.Extra.BROWSER_DATA);
        // A missing browser-data extra falls back to a default-built instance, so mBrowserData is
        // never null.
        if (null == mBrowserData) {
            mBrowserData = BrowserInteractionData.builder().build();
        }

        // Done action and request data are read only when a done URL exists; otherwise mDoneUrl
        // stays null and matchesDoneUri returns false for every page.
        if (mBrowserData.getDoneUrl() != null) {
            mDoneUrl = Uri.parse(mBrowserData.getDoneUrl());
            mDoneAction = args.getString(ActionKeys.Extra.DONE_ACTION);
            mRequestData = args.getParcelable(ActionKeys.Extra.REQUEST_DATA);
        }
    }

    /**
     * The URI is ignored; only the done flag decides.
     */
    @Override
    public boolean shouldInterceptLoadResource(Uri uri) {
        // Nicht mehr umleiten, wenn "Done" schon ausgelöst wurde.
        return mIsDone;
    }

    @Override
    public void onPageFinished(Uri uri) {
        if (!mIsDone && matchesDoneUrl(uri)) {
            performDoneAction(uri);

            // Keine weiteren loadResources mehr ausführen.
            mIsDone = true;
        }
    }

    private void performDoneAction(Uri uri) {
        // Without a done action the screen simply closes with RESULT_OK; otherwise the registered
        // action receives the finished URL and the original request data and is executed before
        // the screen closes.
        if (mDoneAction == null) {
            getView().closeSuccessfully();
        } else {
            Action doneAction = mActionRegistry.get(mDoneAction);
            doneAction.initArguments().putParcelable(ActionKeys.Extra.RESULT_URL, uri);
            doneAction.initArguments().putParcelable(ActionKeys.Extra.REQUEST_DATA, mRequestData);
            getView().executeAction(doneAction);
            getView().closeSuccessfully();
        }
    }

    private boolean matchesDoneUrl(Uri uri) {
        return UriMatcher.matchesDoneUri(uri, mDoneUrl);
    }

    @Override
    public void presentBrowser() {
        // cookies löschen
        for (String domain : mBrowserData.getRemoveCookiesDomains()) {
            getView().deleteCookies("http://" + domain + "/");
            getView().deleteCookies("https://" + domain + "/");
        }

        // Rendern
        String base64Data = mBrowserData.getBase64HtmlData();
        // Inline HTML takes precedence when a start URL is also set.
        if (base64Data != null) {
            startBase64Data(base64Data);
            return;
        }

        String startUrl = mBrowserData.getStartUrl();
        if (startUrl != null) {
            getView().loadUrl(startUrl);
            return;
        }

        getView().showError(WebViewContract.ERROR_ABORT, new IllegalArgumentException("missing argument"));
    }

    @Override
    public BasicAuthCredentials httpAuthRequested(String host, String realm) {
        for (BasicAuthCredentials auth : mBrowserData.getBasicAuths()) {
            // The first entry whose host and realm both equal the challenge wins.
            if (ObjectUtils.equal(auth.getHost(), host) && ObjectUtils.equal(auth.getRealm(), realm)) {
                return auth;
            }
        }

        return null;
    }

    private void startBase64Data(String base64Data) {
        String htmlData;
        try {
            // Malformed base64 throws IllegalArgumentException and is shown as ERROR_ABORT instead
            // of being loaded; the decoded bytes become a String in the platform default charset.
            htmlData = new String(Base64.decode(base64Data, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            getView().showError(WebViewContract.ERROR_ABORT, e);
            return;
        }
        getView().loadHtmlData(htmlData);
    }
}

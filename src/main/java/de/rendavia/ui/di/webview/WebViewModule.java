/*
 * Groups the web view bindings. The nested InnerModule maps the WebViewContract presenter to
 * WebViewPresenterImpl and exposes WebViewFragment as a BaseFragment for fragment-level modules.
 */
package de.rendavia.ui.di.webview;

import dagger.Binds;

import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.webview.WebViewContract;
import de.rendavia.ui.webview.WebViewFragment;
import de.rendavia.ui.webview.WebViewPresenterImpl;

@dagger.Module
public interface WebViewModule {

    WebViewFragment fragment();

    @dagger.Module
    interface InnerModule {

        @Binds
        WebViewContract.Presenter presenter(WebViewPresenterImpl presenter);

        @Binds
        BaseFragment baseFragment(WebViewFragment fragment);
    }
}

/*
 * Contributes one action provider to a multibound set of ActionProvider and also includes
 * WebViewModule. The provider is constructed with the string "webview" and builds its fragment on
 * demand.
 */
package de.rendavia.ui.di.webview;

import androidx.fragment.app.Fragment;

import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;
import de.rendavia.ui.webview.WebViewFragment;

@dagger.Module(includes = WebViewModule.class)
public abstract class WebViewActionModule {

    @Provides
    @IntoSet
    static ActionProvider action() {
        // Each call to createFragment returns a fresh WebViewFragment rather than reusing one.
        return new SimpleFragmentActionProvider("webview") {
            @Override
            protected Fragment createFragment() {
                return new WebViewFragment();
            }
        };
    }
}

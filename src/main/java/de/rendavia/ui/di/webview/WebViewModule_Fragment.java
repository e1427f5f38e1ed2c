/*
 * Registers a per-fragment injector for WebViewFragment. The builder of
 * WebViewFragmentSubcomponent goes into a map of AndroidInjector factories keyed by the fragment
 * class. That subcomponent installs BaseFragmentModule together with the web view inner bindings.
 */
package de.rendavia.ui.di.webview;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.webview.WebViewFragment;

@dagger.Module(subcomponents = WebViewModule_Fragment.WebViewFragmentSubcomponent.class)
public abstract class WebViewModule_Fragment {
    /**
     * The private constructor prevents instantiation, because only the abstract declarations are
     * used.
     */
    private WebViewModule_Fragment() {
    }

    @Binds
    @IntoMap
    @ClassKey(WebViewFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(WebViewFragmentSubcomponent.Builder builder);

    @Subcomponent(
            modules = {BaseFragmentModule.class, WebViewModule.InnerModule.class}
    )
    public interface WebViewFragmentSubcomponent extends dagger.android.AndroidInjector<WebViewFragment> {
        @Subcomponent.Builder
        abstract class Builder extends dagger.android.AndroidInjector.Builder<WebViewFragment> {
        }
    }
}

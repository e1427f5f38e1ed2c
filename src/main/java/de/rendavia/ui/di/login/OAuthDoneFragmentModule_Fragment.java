/*
 * Wires OAuthDoneFragment into dagger.android injection the same way as the login fragment, but
 * for a dialog: the subcomponent combines BaseDialogFragmentModule with
 * OAuthDoneFragmentModule.FragmentModule, and its builder is put into the injector-factory map
 * under OAuthDoneFragment.class.
 */
package de.rendavia.ui.di.login;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.BaseDialogFragmentModule;
import de.rendavia.ui.login.OAuthDoneFragment;

@Module(subcomponents = OAuthDoneFragmentModule_Fragment.OAuthDoneFragmentSubcomponent.class)
public abstract class OAuthDoneFragmentModule_Fragment {
    private OAuthDoneFragmentModule_Fragment() {
    }

    /**
     * The map key is the fragment class; a second binding under the same key would make Dagger
     * reject the graph.
     */
    @Binds
    @IntoMap
    @ClassKey(OAuthDoneFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            OAuthDoneFragmentSubcomponent.Builder builder);

    @Subcomponent(modules = {BaseDialogFragmentModule.class, OAuthDoneFragmentModule.FragmentModule.class})
    public interface OAuthDoneFragmentSubcomponent extends AndroidInjector<OAuthDoneFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<OAuthDoneFragment> {
        }
    }
}

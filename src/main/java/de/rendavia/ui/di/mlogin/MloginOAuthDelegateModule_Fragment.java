/*
 * Registers an AndroidInjector factory for MloginOAuthDelegateFragment by binding the subcomponent
 * builder into the class-keyed injector-factory map. When the fragment is injected, dagger.android
 * looks up the builder by the fragment's class, seeds it with the instance and injects it using
 * BaseFragmentModule and MloginOAuthDelegateModule.InnerModule. The map entry exists only where
 * this module is installed in a parent component.
 */
package de.rendavia.ui.di.mlogin;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.mlogin.MloginOAuthDelegateFragment;

@Module(subcomponents = {
        MloginOAuthDelegateModule_Fragment.MloginOAuthDelegateFragmentSubcomponent.class
})
public abstract class MloginOAuthDelegateModule_Fragment {

    // The class is only read for its annotations and abstract bindings, so it is never
    // instantiated.
    private MloginOAuthDelegateModule_Fragment() {
    }

    @Binds
    @IntoMap
    @ClassKey(MloginOAuthDelegateFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MloginOAuthDelegateFragmentSubcomponent.Builder builder);

    // Each fragment injection builds its own subcomponent instance from these two modules.
    @Subcomponent(
        modules = {
        BaseFragmentModule.class, MloginOAuthDelegateModule.InnerModule.class
        }
    )
    public interface MloginOAuthDelegateFragmentSubcomponent extends AndroidInjector<MloginOAuthDelegateFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<MloginOAuthDelegateFragment> {
        }
    }
}

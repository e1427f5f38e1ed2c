/*
 * Sets up injection for ChangeEmailFragment. Its subcomponent builder is bound into the
 * AndroidInjector factory map under that fragment's class, and the subcomponent combines base
 * fragment, change-email and form validator bindings.
 */
package de.rendavia.ui.di.changeemail;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.changeemail.ChangeEmailFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.di.share.FormValidatorModule;

@Module(subcomponents = ChangeEmailModule_ContributeInjector.ChangeEmailFragmentSubcomponent.class)
public abstract class ChangeEmailModule_ContributeInjector {

    /**
     * Private because the class only holds binding declarations and is never instantiated.
     */
    private ChangeEmailModule_ContributeInjector() {
    }

    @Binds
    @ClassKey(ChangeEmailFragment.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ChangeEmailFragmentSubcomponent.Builder builder);

    /**
     * Unlike the cart subcomponent, this graph includes FormValidatorModule, so form validator
     * bindings can be injected into this fragment's graph.
     */
    @Subcomponent(modules = {BaseFragmentModule.class, ChangeEmailModule.FragmentModule.class, FormValidatorModule.class})
    public interface ChangeEmailFragmentSubcomponent extends AndroidInjector<ChangeEmailFragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<ChangeEmailFragment> {
        }
    }

}

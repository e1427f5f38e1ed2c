/*
 * Wires LoginFragment into dagger.android injection: a subcomponent built from BaseFragmentModule
 * and LoginModule.FragmentModule injects the fragment, and its builder is put into the
 * injector-factory map under LoginFragment.class.
 */
package de.rendavia.ui.di.login;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.login.LoginFragment;

@Module(subcomponents = LoginModule_Fragment.LoginFragmentSubcomponent.class)
public abstract class LoginModule_Fragment {
    /**
     * The private constructor keeps the class from being created; it exists only for its binding
     * and nested subcomponent.
     */
    private LoginModule_Fragment() {
    }

    @Binds
    @IntoMap
    @ClassKey(LoginFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            LoginFragmentSubcomponent.Builder builder);

    @Subcomponent(modules = {BaseFragmentModule.class, LoginModule.FragmentModule.class})
    public interface LoginFragmentSubcomponent extends AndroidInjector<LoginFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<LoginFragment> {
        }
    }
}

/*
 * Connects ErrorHandlerDialogFragment to dagger.android injection. Its subcomponent installs
 * BaseDialogFragmentModule, InnerModule and ExceptionUiHandlerModule, so the dialog can receive an
 * ExceptionUiHandler. The subcomponent's builder is keyed into the injector-factory map by the
 * dialog's class.
 */
package de.rendavia.ui.di.errors;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.BaseDialogFragmentModule;
import de.rendavia.ui.errors.ErrorHandlerDialogFragment;

@Module(subcomponents = ErrorHandlerDialogModule_Dialog.ErrorHandlerDialogFragmentSubcomponent.class)
public abstract class ErrorHandlerDialogModule_Dialog {
    private ErrorHandlerDialogModule_Dialog() {
    }

    @Binds
    @IntoMap
    @ClassKey(ErrorHandlerDialogFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ErrorHandlerDialogFragmentSubcomponent.Builder builder);

    /**
     * A new subcomponent is built for each injected dialog, so its bindings do not outlive that
     * instance.
     */
    @Subcomponent(modules = {BaseDialogFragmentModule.class, ErrorHandlerDialogModule.InnerModule.class, ExceptionUiHandlerModule.class})
    public interface ErrorHandlerDialogFragmentSubcomponent extends AndroidInjector<ErrorHandlerDialogFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<ErrorHandlerDialogFragment> {
        }
    }
}

/*
 * Adds to the ActionProvider set a dialog action keyed "error_dialog" that creates a new
 * ErrorHandlerDialogFragment on each call. Including ErrorHandlerDialogModule registers the
 * dialog's injector too.
 */
package de.rendavia.ui.di.errors;

import androidx.fragment.app.DialogFragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.errors.ErrorHandlerDialogFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.DialogFragmentActionProvider;

@Module(includes = ErrorHandlerDialogModule.class)
public abstract class ErrorHandlerDialogActionModule {

    @Provides
    @IntoSet
    static ActionProvider action() {
        // Unlike the fragment actions, this provider is returned without an autoClear call.
        return new DialogFragmentActionProvider("error_dialog") {
            @Override
            protected DialogFragment createFragment() {
                return new ErrorHandlerDialogFragment();
            }
        };
    }
}

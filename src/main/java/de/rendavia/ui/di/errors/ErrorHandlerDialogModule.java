/*
 * Declares ErrorHandlerDialogFragment as an injection target, and through InnerModule exposes it
 * as a plain DialogFragment.
 */
package de.rendavia.ui.di.errors;

import androidx.fragment.app.DialogFragment;

import dagger.Binds;
import dagger.Module;

import de.rendavia.ui.errors.ErrorHandlerDialogFragment;

@Module
public interface ErrorHandlerDialogModule {

    ErrorHandlerDialogFragment dialog();

    @Module
    interface InnerModule {
        @Binds
        DialogFragment dialogFragment(ErrorHandlerDialogFragment dialog);
    }
}

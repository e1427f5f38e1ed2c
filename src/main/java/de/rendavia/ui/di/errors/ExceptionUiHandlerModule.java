/*
 * Binds the ExceptionUiHandler interface to ExceptionUiHandlerImpl wherever this module is
 * installed, including the error dialog's subcomponent.
 */
package de.rendavia.ui.di.errors;

import dagger.Binds;
import dagger.Module;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.errors.ExceptionUiHandlerImpl;

@Module
public interface ExceptionUiHandlerModule {

    @Binds
    ExceptionUiHandler handler(ExceptionUiHandlerImpl exceptionUiHandlerImpl);
}

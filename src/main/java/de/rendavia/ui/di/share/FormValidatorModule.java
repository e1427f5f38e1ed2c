/*
 * Makes FormValidatorImplFactory the implementation handed out wherever a FormValidator.Factory is
 * injected, so callers depend only on the interface.
 */
package de.rendavia.ui.di.share;

import dagger.Binds;
import dagger.Module;

import de.rendavia.ui.share.form.validation.FormValidator;
import de.rendavia.ui.share.form.validation.FormValidatorImplFactory;

@Module
public abstract class FormValidatorModule {

	@Binds
	abstract FormValidator.Factory bindFormValidator(FormValidatorImplFactory factory);
}

/*
 * Dagger provider for FormValidatorImplFactory, whose constructor takes no arguments. get,
 * provideInstance and newFormValidatorImplFactory each return a new instance, while create always
 * returns the shared INSTANCE.
 */
package de.rendavia.ui.share.form.validation;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FormValidatorImplFactory_Factory implements Factory<FormValidatorImplFactory> {
  // The provider holds no state, so one shared instance serves every caller.
  private static final FormValidatorImplFactory_Factory INSTANCE = new FormValidatorImplFactory_Factory();

  @Override
  public FormValidatorImplFactory get() {
    return provideInstance();
  }

  public static FormValidatorImplFactory provideInstance() {
    return new FormValidatorImplFactory();
  }

  public static FormValidatorImplFactory_Factory create() {
    return INSTANCE;
  }

  public static FormValidatorImplFactory newFormValidatorImplFactory() {
    return new FormValidatorImplFactory();
  }
}

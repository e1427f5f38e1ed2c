/*
 * Produces a PasswordStrength by calling bindPasswordStrength on the module instance it holds, so
 * the threshold lengths come from whatever array that module was constructed with.
 */
package de.rendavia.core.di.register;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.register.password.PasswordStrength;

public final class LengthPasswordStrengthModule_BindPasswordStrengthFactory implements Factory<PasswordStrength> {
  /**
   * Held module instance, needed because bindPasswordStrength is an instance method reading the
   * module's lengths, unlike static provider methods.
   */
  private final LengthPasswordStrengthModule module;

  public LengthPasswordStrengthModule_BindPasswordStrengthFactory(LengthPasswordStrengthModule module) {
    this.module = module;
  }

  @Override
  public PasswordStrength get() {
    return provideInstance(module);
  }

  public static PasswordStrength provideInstance(LengthPasswordStrengthModule module) {
    return proxyBindPasswordStrength(module);
  }

  public static LengthPasswordStrengthModule_BindPasswordStrengthFactory create(
      LengthPasswordStrengthModule module) {
    return new LengthPasswordStrengthModule_BindPasswordStrengthFactory(module);
  }

  public static PasswordStrength proxyBindPasswordStrength(LengthPasswordStrengthModule instance) {
    // Throws with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.bindPasswordStrength(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

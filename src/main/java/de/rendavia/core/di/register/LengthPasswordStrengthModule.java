package de.rendavia.core.di.register;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;

import de.rendavia.core.register.password.LengthPasswordStrengthImpl;
import de.rendavia.core.register.password.PasswordStrength;

/**
 * Unlike the abstract modules, this one holds state and has no no-arg constructor, so the
 * component must be given an instance.
 */
@Module
public class LengthPasswordStrengthModule {

    private final int[] mLengths;

    /**
     * Constructs a new module with the given lengths used for password strength length policies.
     *
     * @param thresholdLengths the lengths used as thresholds to determine the password strength
     *                         length value for an arbitrary password.
     */
    public LengthPasswordStrengthModule(int[] thresholdLengths) {
        // The array is stored, not copied. Changing it afterwards changes the thresholds that
        // later-created PasswordStrength objects receive.
        mLengths = thresholdLengths;
    }

    @Provides
    @Reusable
    PasswordStrength bindPasswordStrength() {
        return new LengthPasswordStrengthImpl(mLengths);
    }
}

package de.rendavia.core.register.password;

/**
 * Class to calculate strength of the password.
 */
public interface PasswordStrength {

    /**
     * Calculates the strength of the provided password.
     *
     * @param password to calculate the strength of
     * @return password strength
     */
    int getPasswordStrength(final String password);
}

package de.rendavia.core.register.password;

/**
 * Password strength based on length.
 *
 */
public class LengthPasswordStrengthImpl implements PasswordStrength {

    private final int[] mLevelLengths;

    /**
     * Creates a new password strength checker.
     * Example
     * <code>new LengthPasswordStrengthImpl(new int[] { 1, 6, 8 })</code> has 4 possible outcomes:
     *
     * <code>length < 1         => 0
     * 1 <= length < 6  => 1
     * 6 <= length < 8  => 2
     * 8 <= length      => 3
     * </code>
     *
     * @param levelLengths len for the 2nd, 3rd, 4th, ... level, the lowest level is always 0 if provided password is not 'null'
     */
    public LengthPasswordStrengthImpl(int[] levelLengths) {
        // The array is kept as given, without a copy, and is expected in ascending order.
        mLevelLengths = levelLengths;
    }

    @Override
    public int getPasswordStrength(String password) {
        // A null password throws here.
        int len = password.length();
        for (int i = 0; i < mLevelLengths.length; i++) {
            // The first threshold above the length is the level. With {1, 6, 8}, length 7 returns
            // 2.
            if (mLevelLengths[i] > len) {
                return i;
            }
        }
        return mLevelLengths.length;
    }
}

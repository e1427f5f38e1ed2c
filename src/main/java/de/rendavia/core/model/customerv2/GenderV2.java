/*
 * Maps each of three one-letter constants to a Gender and back: W to FEMALE, M to MALE, D to
 * DIVERSE, fixed in the constructor and returned by toGender.
 */
package de.rendavia.core.model.customerv2;

import de.rendavia.core.model.customer.Gender;

public enum GenderV2 {
    W(Gender.FEMALE),
    M(Gender.MALE),
    D(Gender.DIVERSE);

    private final Gender gender;

    GenderV2(final Gender gender) {
        this.gender = gender;
    }

    public Gender toGender() {
        return gender;
    }

    public static GenderV2 fromGender(final Gender gender) {
        // A null argument throws NullPointerException at the switch; any Gender constant not
        // covered by these cases reaches the IllegalArgumentException below.
        switch (gender) {
            case FEMALE:
                return W;
            case MALE:
                return M;
            case DIVERSE:
                return D;
        }
        throw new IllegalArgumentException(String.valueOf(gender));
    }
}

package de.rendavia.core.cibo;

import io.reactivex.Completable;

/**
 * Checks SEPA input and stores IBAN and BIC in the CIBO backend.
 */
public interface SepaManager
{
    /**
     * Check if given input is a likely representation of SEPA information.
     *
     * @param input SEPA input.
     * @return whether the input is likely valid.
     */
    boolean verifySepaInput(final String input);

    /**
     * Store SEPA information in CIBO backend.
     *
     * @param iban IBAN to store.
     * @param bic  BIC to store.
     * @return Completes but does not pass any information in case of success, else throws exception.
     */
    Completable storeSepa(String iban, String bic);
}

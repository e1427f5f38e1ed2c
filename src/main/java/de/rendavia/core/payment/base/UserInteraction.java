package de.rendavia.core.payment.base;

/**
 * Points for user interaction during a payment process.
 */
public enum UserInteraction {

    /**
     * Requested by payment providers to complete 3D-Secure verification.
     */
    VERIFY_3D_SECURE,
}

package de.rendavia.ui.orderprotection;

/**
 * Configuration mode for the order protection service.
 */
public enum OrderProtectionMode {

    /**
     * User always wants to be secured the order proccess, wheneber it is possible.
     */
    ALWAYS,
    /**
     * User never wants to be secured the order proccess.
     */
    NEVER,
    /**
     * The client wants to apply the user protection configuration.
     */
    IF_REQUESTED

}

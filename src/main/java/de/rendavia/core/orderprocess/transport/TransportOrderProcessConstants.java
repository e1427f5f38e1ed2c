/*
 * String constants for the transport order process: the method and state machine id used to create
 * its process state, the state names the order service reports, field reference prefixes and error
 * codes. TransportOrderProcessImpl sorts these states into ones it waits through, ones it counts
 * as finished, and FAILED. A new state name must be placed in one of those groups there, or
 * reaching it lands in the request fallback.
 */
package de.rendavia.core.orderprocess.transport;

public class TransportOrderProcessConstants {

    /**
     * Passed twice when the process state is created, and returned by
     * OrderStateDataAccessor.getMethod for every order state.
     */
    public static final String METHOD = "_Default";
    public static final String STATEMACHINE_DEFAULT = "DEFAULT";
    /**
     * INITIAL through WAITING_FOR_PAYMENT are no-op states for the order process;
     * WAITING_FOR_PAYMENT_INTERACTION starts the payment lookup; PREPARE_TICKET_AND_ENTITLEMENT
     * through FINALIZED count as finished.
     */
    public static final String STATE_INITIAL = "INITIAL";
    public static final String STATE_VALID_DATA = "VALID_DATA";
    public static final String STATE_VALID_EXTERNAL_DEPENDENCIES = "VALID_EXTERNAL_DEPENDENCIES";
    public static final String STATE_WAITING_PAYMENT_INITIALIZATION = "WAITING_PAYMENT_INITIALIZATION";
    public static final String STATE_CREATED_ORDER = "CREATED_ORDER";
    public static final String STATE_WAITING_FOR_PAYMENT = "WAITING_FOR_PAYMENT";
    public static final String STATE_WAITING_FOR_PAYMENT_INTERACTION = "WAITING_FOR_PAYMENT_INTERACTION";
    public static final String STATE_PREPARE_TICKET_AND_ENTITLEMENT = "PREPARE_TICKET_AND_ENTITLEMENT";
    public static final String STATE_SIGNING_DATA_REQUESTED = "SIGNING_DATA_REQUESTED";
    public static final String STATE_SIGNED_DATA = "SIGNED_DATA";
    public static final String STATE_RENDERED_TICKET = "RENDERED_TICKET";
    public static final String STATE_PREPARE_NOTIFY_SYSTEMS = "PREPARE_NOTIFY_SYSTEMS";
    public static final String STATE_BACKGROUND_SYSTEMS_NOTIFIED = "BACKGROUND_SYSTEMS_NOTIFIED";
    public static final String STATE_PREPARING_MAILS = "PREPARING_MAILS";
    public static final String STATE_HANDLED_MAILS = "HANDLED_MAILS";
    public static final String STATE_FINALIZE_ORDER = "FINALIZE_ORDER";
    public static final String STATE_FINALIZED = "FINALIZED";
    /**
     * startOrder fails with FailureStateException on this state. updateStartOrderResult has no
     * action for it, so it falls to the fallback, which fails with RequestFailedException because
     * FAILED is not a finished state.
     */
    public static final String STATE_FAILED = "FAILED";

    public static final String FIELD_REF_PREFIX_CUSTOMER = "customer";
    public static final String FIELD_REF_PREFIX_PRODUCT = "product";

    public static final String FIELD_ERROR_CODE_MAX_TOKENS = "order_service.token.maximum.tokens.reached";
    public static final String FIELD_ERROR_PAYMENT_METHOD_NOT_ALLOWED = "order_service.token.payment.method.not.allowed";

    private TransportOrderProcessConstants() {
        //prevents instantiation
    }
}

package de.rendavia.ui.share.orderprocess;

import android.os.Bundle;

import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.base.Interactor;

import java.util.Collection;

public interface OrderProcessUiManager extends Interactor<OrderProcessUiManager.Listener> {
    // Purchase request codes
    int REQUEST_PURCHASE = 200;
    /**
     * Request codes are consecutive from 200: purchase is 200, authorize is 201 and interaction is
     * 202. They must stay distinct from any other request codes handled by the same screen.
     */
    int REQUEST_AUTHORIZE = REQUEST_PURCHASE+1;
    int REQUEST_INTERACTION = REQUEST_PURCHASE+2;

    // State values
    String STATE_RETRIEVE_CUSTOMER_DATA = "RETRIEVE_CUSTOMER_DATA";
    String STATE_VERIFY_DUPLICATES = "VERIFY_DUPLICATES";
    String STATE_AUTHORIZE_ORDER = "AUTHORIZE_ORDER";
    /**
     * The constant name differs from its value "CHECK_OPEN_CONFIRMATION". Anything that compares
     * or stores states sees the value.
     */
    String STATE_VERIFY_OPEN_CONFIRMATION = "CHECK_OPEN_CONFIRMATION";

    /**
     * Defines the possible errors that can occur.
     */
    enum Error {
        /**
         * Each entry carries the string resource shown to the user for that error.
         */
        INIT_PAYMENT_SUGGEST_ADD(R.string.ems_eos_product_init_payment_failed_add_new),
        INIT_PAYMENT(R.string.ems_eos_payment_init_payment_failure),
        MISSING_PRODUCT(R.string.ems_eos_product_missing_product_message),
        NO_PAYMENT_SET_SUGGEST_ADD(R.string.ems_eos_product_payment_not_found_suggest_add),
        NO_PAYMENT_SET(R.string.ems_eos_product_payment_not_found),
        DUPLICATE_ORDER(R.string.ems_eos_product_duplicate_order_msg),
        /**
         * 0 means no message resource. OPEN_CONFIRMATION and OTHER have no text of their own, so
         * callers must not resolve resource 0.
         */
        OPEN_CONFIRMATION(0),
        MAXIMUM_TOKENS_REACHED(R.string.ems_eos_product_maximum_token_reached_msg),
        OTHER(0);

        public final int message;

        Error(int message) {
            this.message = message;
        }
    }

    /**
     * Defines the interface required to notify the UI about occurred errors.
     */
    interface ErrorHandler {
        void onOrderProcessError(Error error, Throwable throwable);
    }

    /**
     * Defines the listener that translates the order process' execution state changes to the front end.
     */
    interface Listener extends ErrorHandler {
        /**
         * This method should indicate the internal state of the order process. It should either show a blocking process dialog
         * or clear any existing dialog.
         *
         * @param state
         *         the name of the indicated state, or <tt>null</tt> if no particular operation is to be indicated.
         */
        void onOrderStateChanged(CharSequence state);

        /**
         * This method is called when an action has been returned from the order process and needs to be rendered.
         *
         * @param action
         *         the action that must be executed.
         * @param requestCode
         *         the request code that must be passed to the action
         */
        void onOrderProcessAction(Action action, int requestCode);

        /**
         * This method is called when the order process execution is finished.
         */
        void onOrderFinished();

        /**
         * This method is called when the order process has failed.
         */
        void onOrderFailed();

        /**
         * This method is called when tokens could not be redeemed.
         */
        void onRedeemTokenError(int usedTokens);
    }

    /**
     * Starts the order process.
     *
     * @param products a collection of {@link CartProduct} instances to represent the data that will be part of the
     *                 temporary order.
     */
    void startTicketOrder(Collection<CartProduct> products,
                          String openConfirmationId, boolean forceOrder, boolean authorizeExistingTokens);

    /**
     * Saves the internal state of the ui manager for a state change
     *
     * @param outState
     *         the {@link Bundle} to store the state in
     */
    void saveState(Bundle outState);

    /**
     * Restores the internal state of the ui manager after a state change
     *
     * @param inState
     *         the {@link Bundle} to read the state from
     */
    void restoreState(Bundle inState);

    /**
     * Resumes the order process.
     */
    void resumeOrderProcess();

    /**
     * Handles an error in an order authorization response.
     */
    void onAuthorizationError();
}

package de.rendavia.ui.cart;

import android.content.Intent;

import androidx.annotation.Nullable;

import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.ui.model.cart.CartOverviewItem;
import de.rendavia.ui.model.cart.CartPaymentItem;
import de.rendavia.ui.model.cart.CartPaymentState;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.base.Interactor;
import de.rendavia.ui.share.base.Presenter;
import de.rendavia.ui.share.orderprocess.OrderProcessUiManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

public interface CartContract {
    /**
     * The EXTRA_EMBEDDED key is built from the nested interface's binary name, giving
     * "de.rendavia.ui.cart.CartContract$CartPresenter.EMBEDDED".
     */
    interface CartPresenter extends Presenter<CartView> {

        /**
         * Used to mark processes as embedded
         */
        String EXTRA_EMBEDDED = CartPresenter.class.getName() + ".EMBEDDED";

        void onDuplicatePurchaseConfirmed();

        void onInvalidCartProductDialogConfirmed();

        /**
         * The requestCode is the one given to CartView.executeAction, which is how a result is
         * matched to its action.
         */
        void receivedResult(int requestCode, int resultCode, Intent data);

        void onErrorDismiss(OrderProcessUiManager.Error error, Throwable throwable);

        void onProceedClick();

        void startAddPayment();

        /**
         * The payment may also be the add-payment placeholder entry.
         */
        void selectPayment(CartPaymentItem payment);

        /**
         * Handle the cart item click.
         * @param item the clicked cart item
         */
        void onCartItemClick(CartOverviewItem item);

        /**
         * Mark the product as favorite.
         */
        void onAddToFavoritesClick(CartOverviewItem item);

        /**
         * Remove a product from the cart.
         */
        void removeProduct(CartOverviewItem item);

        /**
         * Remove all products from the cart.
         */
        void removeAllProducts();

        /**
         * Remove all token products from the cart.
         */
        void removeAllTokenProducts();
    }

    /**
     * Results come back asynchronously through Listener, not as return values. The cart sum passed
     * there may be null.
     */
    interface CartInteractor extends Interactor<CartInteractor.Listener> {
        /**
         * Listener used to communicate with the Presenter.
         */
        interface Listener {

            /**
             * Notify the listener on cart change.
             *
             * @param cartProducts
             * @param sum
             * @param currency
             * @param paymentsAvailable
             */
            void onCartProductsChanged(List<CartOverviewItem> cartProducts, @Nullable BigDecimal sum, Currency currency, boolean paymentsAvailable);

            /**
             * Notify the listener on payment state change.
             *
             * @param newState Delivered state.
             */
            void onPaymentStateChanged(CartPaymentState newState);

        }

        /**
         * Remove the product from the cart.
         *
         * @param cartItem The product to remove.
         */
        void removeProduct(CartOverviewItem cartItem);

        /**
         * Remove all products.
         */
        void removeAllProducts();

        /**
         * Remove all token products.
         */
        void removeAllTokenProducts();

        /**
         * Select the given payment product.
         *
         * @param payment A payment, can also be an add payment placeholder.
         */
        void selectPayment(CartPaymentItem payment);

        /**
         * Tries to select the most recently added payment in the list.
         */
        void selectNewestPayment();
    }

    /**
     * Error display comes from OrderProcessUiManager.ErrorHandler. The other methods only push
     * state into the UI.
     */
    interface CartView extends OrderProcessUiManager.ErrorHandler {

        /**
         * Show a progress.
         *
         * @param text The text to show with the progress.
         */
        void showProgress(CharSequence text);

        /**
         * Hide the progress.
         */
        void hideProgress();

        /**
         * Populate the list of products in the UI.
         *
         * @param products The products to show.
         */
        void populateList(List<CartOverviewItem> products);

        /**
         * Dedicated method for showing the total price and currency.
         *
         * @param totalPrice    The price to show.
         * @param currency      The currency of the price.
         * @param forceNoAnimation Don't animate the price.
         */
        void showPrice(BigDecimal totalPrice, Currency currency, boolean forceNoAnimation);

        /**
         * @param requestCode The request code that will be given back as activity result.
         * @param action      The action to execute.
         */
        void executeAction(Action action, int requestCode);

        /**
         * @param action The CartProduct to add to the favorites.
         */
        void startAddToFavorites(CartProduct action);

        /**
         * Set the action for the proceed button.
         */
        void setProceedAction(Proceed action);

        /**
         * Indicates actions to trigger with the proceed button.
         */
        enum Proceed {
            /**
             * The proceed button opens the product selection.
             */
            ADD_PRODUCT,
            /**
             * The proceed button starts adding a payment method.
             */
            ADD_PAYMENT,
            /**
             * The proceed button starts the purchase.
             */
            BUY,
            /**
             * The proceed button asks the user to log in first.
             */
            LOGIN,
        }

        /**
         * Notify that there is a cart item, which is no longer valid.
         */
        void showCartProductInvalidDialog();

        void setPayments(List<CartPaymentItem> paymentProducts);

        void setSelectedPayment(CartPaymentItem paymentProduct);

        /**
         * Controls whether the payment choices are shown below the cart products.
         */
        void setPaymentsVisible(boolean visible);
    }
}

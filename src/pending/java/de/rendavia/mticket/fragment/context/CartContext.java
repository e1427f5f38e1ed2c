/*
 * Carries a checkout's shared state: the price request, the price response, the chosen payment,
 * the auth type and a login flag. Whenever the response or its payment list changes, the chosen
 * payment is looked up again by id in the current list. This keeps it pointing at an entry of that
 * list, or null. writeToParcel and the Parcel constructor must handle the fields in the same
 * order. copy() reuses that Parcel round trip to build a deep copy.
 */
package de.rendavia.mticket.fragment.context;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.android.libesp.MobileShopAuthType;
import de.rendavia.mticket.common.ParcelCopier;
import de.rendavia.mticket.model.cart.CartPriceRequestBody;
import de.rendavia.mticket.model.cart.CartPriceResponse;
import de.rendavia.mticket.model.payment.Payment;

import java.util.List;

public class CartContext implements Parcelable {
    /**
     * Both methods delegate to the Parcel constructor or a plain array, so restoring follows the
     * same field order as writeToParcel.
     */
    public static final Creator<CartContext> CREATOR = new Creator<CartContext>() {
        @Override
        public final CartContext[] newArray(int i) {
            return new CartContext[i];
        }

        @Override
        public final CartContext createFromParcel(Parcel parcel) {
            return new CartContext(parcel);
        }
    };
    private static final String TAG = "CartContext";
    private boolean mAcceptedLogin;
    private MobileShopAuthType mAuthType;
    private CartPriceRequestBody mCartPriceRequestBody;
    private CartPriceResponse mCartPriceResponse;
    private Payment mPayment;

    @Override
    public int describeContents() {
        return 0;
    }

    public CartContext() {
    }

    /**
     * Creates an empty body on first access, so this never returns null, even after clearData.
     */
    public CartPriceRequestBody getCartPriceRequestBody() {
        if (this.mCartPriceRequestBody == null) {
            this.mCartPriceRequestBody = new CartPriceRequestBody();
        }
        return this.mCartPriceRequestBody;
    }

    public void setCartPriceRequestBody(CartPriceRequestBody cartPriceRequestBody) {
        this.mCartPriceRequestBody = cartPriceRequestBody;
    }

    public CartPriceResponse getCartPriceResponse() {
        return this.mCartPriceResponse;
    }

    /**
     * Replacing the response re-resolves the chosen payment; if its id is missing from the new
     * list, the selection becomes null.
     */
    public void setCartPriceResponse(CartPriceResponse cartPriceResponse) {
        this.mCartPriceResponse = cartPriceResponse;
        checkSelectedPayment();
    }

    /**
     * Does nothing when no response is set yet. Otherwise it changes the existing response object
     * in place and re-resolves the selection.
     */
    public void setPaymentMethods(List<Payment> list) {
        if (this.mCartPriceResponse != null) {
            this.mCartPriceResponse.setPaymentMethods(list);
            checkSelectedPayment();
        }
    }

    /**
     * Example: if "p1" is selected and the new list contains "p1", the list's own instance
     * replaces the old one; if the list lacks it, the selection becomes null. With no selection,
     * nothing changes.
     */
    private void checkSelectedPayment() {
        if (this.mPayment != null) {
            setPayment(getPaymentById(this.mPayment.getId()));
        }
    }

    /**
     * Linear search that returns the first payment with an equal id. It returns null when there is
     * no response, no list, or no match.
     */
    private Payment getPaymentById(String str) {
        if (this.mCartPriceResponse == null) {
            return null;
        }
        if (this.mCartPriceResponse.getPaymentMethods() == null) {
            return null;
        }
        for (Payment payment : this.mCartPriceResponse.getPaymentMethods()) {
            if (payment.getId().equals(str)) {
                return payment;
            }
        }
        return null;
    }

    public Payment getPayment() {
        return this.mPayment;
    }

    public void setPayment(Payment payment) {
        this.mPayment = payment;
    }

    public MobileShopAuthType getAuthType() {
        return this.mAuthType;
    }

    public void setAuthType(MobileShopAuthType mobileShopAuthType) {
        this.mAuthType = mobileShopAuthType;
    }

    public boolean isLoginAccepted() {
        return this.mAcceptedLogin;
    }

    public void setLoginAccepted(boolean z) {
        this.mAcceptedLogin = z;
    }

    /**
     * Resets everything except the login-accepted flag, which keeps its current value.
     */
    public void clearData() {
        this.mCartPriceRequestBody = null;
        this.mCartPriceResponse = null;
        this.mPayment = null;
        this.mAuthType = null;
    }

    /**
     * One obtained Parcel is reused for all three deep copies and then recycled. The auth type is
     * assigned by reference rather than copied.
     */
    public CartContext copy() {
        CartContext cartContext = new CartContext();
        Parcel obtain = Parcel.obtain();
        cartContext.mCartPriceRequestBody = ParcelCopier.copy(obtain, this.mCartPriceRequestBody, CartPriceRequestBody.class.getClassLoader());
        cartContext.mCartPriceResponse = ParcelCopier.copy(obtain, this.mCartPriceResponse, CartPriceResponse.class.getClassLoader());
        cartContext.mPayment = ParcelCopier.copy(obtain, this.mPayment, Payment.class.getClassLoader());
        cartContext.setAuthType(getAuthType());
        obtain.recycle();
        return cartContext;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, or the values will be
     * read into the wrong fields.
     */
    public CartContext(Parcel parcel) {
        this.mCartPriceRequestBody = (CartPriceRequestBody) parcel.readParcelable(CartPriceRequestBody.class.getClassLoader());
        this.mCartPriceResponse = (CartPriceResponse) parcel.readParcelable(CartPriceResponse.class.getClassLoader());
        this.mPayment = (Payment) parcel.readParcelable(Payment.class.getClassLoader());
        this.mAuthType = (MobileShopAuthType) parcel.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order: request body, response, payment, then auth type as a Serializable.
        parcel.writeParcelable(this.mCartPriceRequestBody, i);
        parcel.writeParcelable(this.mCartPriceResponse, i);
        parcel.writeParcelable(this.mPayment, i);
        parcel.writeSerializable(this.mAuthType);
    }
}

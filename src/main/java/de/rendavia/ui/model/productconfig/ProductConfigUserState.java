/*
 * Groups four values into one object with value equality: a logged-in flag, a payment count, a
 * TokenStatus and a cart product count. The fields are set only by the constructor, which the
 * builder also calls. There are no setters, so an instance doesn't change after creation even
 * though its fields are not final.
 */
package de.rendavia.ui.model.productconfig;

import de.rendavia.core.model.payment.TokenStatus;

public class ProductConfigUserState {
    private boolean mLoggedIn;
    private int mNumPayments;
    private TokenStatus mTokenStatus;
    private int mCartProductCount;

    public ProductConfigUserState(boolean loggedIn, int numPayments, TokenStatus status, int productCount) {
        this.mLoggedIn = loggedIn;
        this.mNumPayments = numPayments;
        this.mTokenStatus = status;
        this.mCartProductCount = productCount;
    }

    public static ProductConfigUserStateBuilder builder() {
        return new ProductConfigUserStateBuilder();
    }

    public boolean isLoggedIn() {
        return this.mLoggedIn;
    }

    public int getNumPayments() {
        return this.mNumPayments;
    }

    public TokenStatus getTokenStatus() {
        return this.mTokenStatus;
    }

    public int getCartProductCount() {
        return this.mCartProductCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ProductConfigUserState)) return false;
        final ProductConfigUserState other = (ProductConfigUserState) o;
        // Mutual canEqual check keeps equals symmetric if a subclass narrows which types it
        // accepts.
        if (!other.canEqual((Object) this)) return false;
        // The boolean and int fields are compared directly with !=; only the TokenStatus reference
        // needs a null-aware equals check.
        if (this.isLoggedIn() != other.isLoggedIn()) return false;
        if (this.getNumPayments() != other.getNumPayments()) return false;
        final Object this$mTokenStatus = this.getTokenStatus();
        final Object other$mTokenStatus = other.getTokenStatus();
        if (this$mTokenStatus == null ? other$mTokenStatus != null : !this$mTokenStatus.equals(other$mTokenStatus))
            return false;
        if (this.getCartProductCount() != other.getCartProductCount()) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ProductConfigUserState;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // The flag adds 79 when true and 97 when false, and the int fields are added as they are;
        // e.g. logged in, 2 payments, null status, 0 in cart: 138, then 8144, then 480539, then
        // 28351801.
        result = result * PRIME + (this.isLoggedIn() ? 79 : 97);
        result = result * PRIME + this.getNumPayments();
        final Object $mTokenStatus = this.getTokenStatus();
        result = result * PRIME + ($mTokenStatus == null ? 43 : $mTokenStatus.hashCode());
        result = result * PRIME + this.getCartProductCount();
        return result;
    }

    /**
     * Any setter not called leaves its Java default, so build gives false, 0, null and 0 for the
     * missing values without checking them.
     */
    public static class ProductConfigUserStateBuilder {
        private boolean loggedIn;
        private int numPayments;
        private TokenStatus tokenStatus;
        private int cartProductCount;

        ProductConfigUserStateBuilder() {
        }

        public ProductConfigUserStateBuilder loggedIn(boolean loggedIn) {
            this.loggedIn = loggedIn;
            return this;
        }

        public ProductConfigUserStateBuilder numPayments(int numPayments) {
            this.numPayments = numPayments;
            return this;
        }

        public ProductConfigUserStateBuilder tokenStatus(TokenStatus tokenStatus) {
            this.tokenStatus = tokenStatus;
            return this;
        }

        public ProductConfigUserStateBuilder cartProductCount(int cartProductCount) {
            this.cartProductCount = cartProductCount;
            return this;
        }

        public ProductConfigUserState build() {
            return new ProductConfigUserState(loggedIn, numPayments, tokenStatus, cartProductCount);
        }

        public String toString() {
            return "ProductConfigUserState.ProductConfigUserStateBuilder(loggedIn=" + this.loggedIn + ", numPayments=" + this.numPayments + ", tokenStatus=" + this.tokenStatus + ", cartProductCount=" + this.cartProductCount + ")";
        }
    }
}

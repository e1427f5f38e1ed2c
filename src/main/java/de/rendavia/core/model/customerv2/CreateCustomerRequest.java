/*
 * Wraps one CustomerDto under the JSON key "customer", so Gson writes it as a single nested object
 * for a create request. The value is set once in the constructor and read back through
 * getCustomer. Equality and hashing depend only on that customer, and two null customers count as
 * equal.
 */
package de.rendavia.core.model.customerv2;

import com.google.gson.annotations.SerializedName;

public class CreateCustomerRequest {

    @SerializedName("customer")
    private CustomerDto mCustomer;

    public CreateCustomerRequest(final CustomerDto customer) {
        this.mCustomer = customer;
    }

    public CustomerDto getCustomer() {
        return this.mCustomer;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CreateCustomerRequest)) {
            return false;
        }
        final CreateCustomerRequest other = (CreateCustomerRequest)o;
        // The check asks the other object's canEqual, not only instanceof. A subclass that
        // overrides canEqual can then refuse to equal a plain instance, which keeps equals
        // symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$mCustomer = this.getCustomer();
        final Object other$mCustomer = other.getCustomer();
        if (this$mCustomer == null) {
            if (other$mCustomer != null) {
                return false;
            }
        }
        else if (!this$mCustomer.equals(other$mCustomer)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof CreateCustomerRequest;
    }

    @Override
    public int hashCode() {
        int result = 1;
        final Object $mCustomer = this.getCustomer();
        // With a null customer the hash is 1 * 59 + 43 = 102. Otherwise it is 59 plus the
        // customer's own hash, wrapping on int overflow.
        result = result * 59 + (($mCustomer == null) ? 43 : $mCustomer.hashCode());
        return result;
    }

}

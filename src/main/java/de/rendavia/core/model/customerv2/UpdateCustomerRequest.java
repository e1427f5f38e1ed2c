/*
 * Wraps one CustomerDto under the JSON key "customer", so Gson sends it as a nested object for an
 * update request. The value is fixed by the constructor and read through getCustomer. equals and
 * hashCode look only at that customer, treating two nulls as equal.
 */
package de.rendavia.core.model.customerv2;

import com.google.gson.annotations.SerializedName;

public class UpdateCustomerRequest {

    @SerializedName("customer")
    private CustomerDto mCustomer;

    public UpdateCustomerRequest(final CustomerDto customer) {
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
        if (!(o instanceof UpdateCustomerRequest)) {
            return false;
        }
        final UpdateCustomerRequest other = (UpdateCustomerRequest)o;
        // The reverse canEqual check lets a subclass that overrides canEqual decline equality with
        // a plain instance, so equals stays symmetric.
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
        return other instanceof UpdateCustomerRequest;
    }

    @Override
    public int hashCode() {
        int result = 1;
        final Object $mCustomer = this.getCustomer();
        // With no customer the hash is 1 * 59 + 43 = 102. Otherwise it is 59 plus the customer's
        // hash, wrapping if the int overflows.
        result = result * 59 + (($mCustomer == null) ? 43 : $mCustomer.hashCode());
        return result;
    }

}

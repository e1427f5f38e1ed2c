/*
 * Holds the CustomerDto that Gson reads from the JSON key "customer", so a response whose customer
 * is nested under that key maps onto this wrapper. The value is set once in the constructor and
 * exposed by getCustomer. equals and hashCode depend only on that customer.
 */
package de.rendavia.core.model.customerv2;

import com.google.gson.annotations.SerializedName;

public class CustomerResponseDto {

    @SerializedName("customer")
    private CustomerDto customer;

    public CustomerResponseDto(final CustomerDto customer) {
        this.customer = customer;
    }

    public CustomerDto getCustomer() {
        return this.customer;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CustomerResponseDto)) {
            return false;
        }
        final CustomerResponseDto other = (CustomerResponseDto)o;
        // Calling canEqual on the other object lets a subclass that overrides canEqual refuse
        // equality with plain instances, keeping equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$customer = this.getCustomer();
        final Object other$customer = other.getCustomer();
        if (this$customer == null) {
            if (other$customer != null) {
                return false;
            }
        }
        else if (!this$customer.equals(other$customer)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof CustomerResponseDto;
    }

    @Override
    public int hashCode() {
        int result = 1;
        final Object $customer = this.getCustomer();
        // A null customer gives 1 * 59 + 43 = 102. Otherwise the result is 59 plus the customer's
        // hash, wrapping on int overflow.
        result = result * 59 + (($customer == null) ? 43 : $customer.hashCode());
        return result;
    }

}

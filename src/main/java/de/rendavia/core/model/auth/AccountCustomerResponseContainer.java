/*
 * Wraps one account response so that Gson reads or writes it as an object nested under the
 * "account" key. Equality delegates to the wrapped account's equals.
 */
package de.rendavia.core.model.auth;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class AccountCustomerResponseContainer {

    @SerializedName("account")
    private AccountCustomerResponse mAccount;

    @Builder
    public AccountCustomerResponseContainer(AccountCustomerResponse account) {
        this.mAccount = account;
    }

    public AccountCustomerResponse getAccount() {
        return mAccount;
    }
}

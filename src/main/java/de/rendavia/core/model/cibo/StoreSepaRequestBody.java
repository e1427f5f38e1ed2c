/*
 * Holds an IBAN and a BIC as plain strings under the JSON keys iban and bic. Nothing here checks
 * their format, so they serialize exactly as given to the builder.
 */
package de.rendavia.core.model.cibo;

import com.google.gson.annotations.SerializedName;

@lombok.EqualsAndHashCode
@lombok.NoArgsConstructor
public class StoreSepaRequestBody {

    @SerializedName("iban")
    private String mIban;

    @SerializedName("bic")
    private String mBic;
@lombok.Builder
    public StoreSepaRequestBody(String iban, String bic) {
        this.mIban = iban;
        this.mBic = bic;
    }

    public String getIban() {
        return mIban;
    }

    public String getBic() {
        return mBic;
    }
}

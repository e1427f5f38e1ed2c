/*
 * Holds one customer payment record that Gson maps from JSON: the customer uid, the record uid,
 * the payment method name, string properties and the last modification time. A static helper finds
 * the latest modification time across a list of such records.
 */
package de.rendavia.core.model.payment.base;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@Builder(toBuilder = true)
@EqualsAndHashCode
@ToString
@Getter
public class PaymentData {

    @SerializedName("customerUid")
    private String mCustomerUid;

    @SerializedName("uid")
    private String mUid;

    @SerializedName("paymentMethodImplementation")
    private String mMethod;

    @SerializedName("properties")
    private Map<String, String> mProperties;

    @SerializedName("modifiedAt")
    private Date mModifiedAt;

    /**
     * Leaves mCustomerUid null, so callers that need the customer set must use the builder or the
     * all-args constructor.
     */
    public PaymentData(String uid, String method, Map<String, String> properties, Date modifiedAt) {
        mUid = uid;
        mMethod = method;
        mProperties = properties;
        mModifiedAt = modifiedAt;
    }

    /**
     * A null or empty list gives null. Otherwise the result is never null: entries with a null
     * modifiedAt are skipped, and if no time is after the epoch, Date(0) is returned. Example:
     * times 5 and 9 give 9.
     */
    public static Date calculateLastModified(List<PaymentData> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        Date lastModified = new Date(0);
        for (PaymentData paymentData : list) {
            Date modifiedAt = paymentData.getModifiedAt();
            if (modifiedAt != null && modifiedAt.after(lastModified)) {
                lastModified = paymentData.getModifiedAt();
            }
        }
        return lastModified;
    }

}

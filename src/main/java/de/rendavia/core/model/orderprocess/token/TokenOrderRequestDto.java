/*
 * Carries a token purchase order: customer and payment identifiers, the chosen token packages and
 * the total price with tax, all mapped by Gson to the JSON keys in the annotations. It is a
 * mutable bean, filled through the no-argument constructor and setters or by Gson, and compares by
 * value over all five fields.
 */
package de.rendavia.core.model.orderprocess.token;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

public class TokenOrderRequestDto {

    @SerializedName("customerUid")
    private String mCustomerUid;
    @SerializedName("paymentDataUid")
    private String mPaymentDataUid;
    /**
     * The JSON key paymentMethodImplementation maps to this field, which is reached through
     * getPaymentMethod and setPaymentMethod.
     */
    @SerializedName("paymentMethodImplementation")
    private String mPaymentMethod;
    @SerializedName("tokenPackages")
    private List<TokenPackageDto> mTokenPackages;
    /**
     * Exposed as getTotalPriceWithTax and setTotalPriceWithTax. BigDecimal equality includes
     * scale, so totals of 9.9 and 9.90 make two requests unequal.
     */
    @SerializedName("totalPriceWithTax")
    private BigDecimal mTotalPriceWitTax;

    public String getCustomerUid() {
        return mCustomerUid;
    }

    public void setCustomerUid(String customerUid) {
        this.mCustomerUid = customerUid;
    }

    public String getPaymentMethod() {
        return mPaymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.mPaymentMethod = paymentMethod;
    }

    public String getPaymentDataUid() {
        return mPaymentDataUid;
    }

    public void setPaymentDataUid(String paymentDataUid) {
        this.mPaymentDataUid = paymentDataUid;
    }

    public List<TokenPackageDto> getTokenPackages() {
        return mTokenPackages;
    }

    public void setTokenPackages(List<TokenPackageDto> tokenPackages) {
        this.mTokenPackages = tokenPackages;
    }

    public BigDecimal getTotalPriceWithTax() {
        return mTotalPriceWitTax;
    }

    public void setTotalPriceWithTax(BigDecimal totalPriceWitTax) {
        this.mTotalPriceWitTax = totalPriceWitTax;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares the exact runtime class, so a subclass instance never equals a
        // TokenOrderRequestDto, even with the same values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TokenOrderRequestDto that = (TokenOrderRequestDto) o;

        if (mCustomerUid != null ? !mCustomerUid.equals(that.mCustomerUid) : that.mCustomerUid != null) {
            return false;
        }
        if (mPaymentMethod != null ? !mPaymentMethod.equals(that.mPaymentMethod) : that.mPaymentMethod != null) {
            return false;
        }
        if (mPaymentDataUid != null ? !mPaymentDataUid.equals(that.mPaymentDataUid) : that.mPaymentDataUid != null) {
            return false;
        }
        // List equality compares packages element by element in order, using
        // TokenPackageDto.equals.
        if (mTokenPackages != null ? !mTokenPackages.equals(that.mTokenPackages) : that.mTokenPackages != null) {
            return false;
        }
        return mTotalPriceWitTax != null ? mTotalPriceWitTax.equals(that.mTotalPriceWitTax) : that.mTotalPriceWitTax == null;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0, so a request with every field null hashes to 0. Each step
        // multiplies by 31 before adding the next field.
        int result = mCustomerUid != null ? mCustomerUid.hashCode() : 0;
        result = 31 * result + (mPaymentMethod != null ? mPaymentMethod.hashCode() : 0);
        result = 31 * result + (mPaymentDataUid != null ? mPaymentDataUid.hashCode() : 0);
        result = 31 * result + (mTokenPackages != null ? mTokenPackages.hashCode() : 0);
        result = 31 * result + (mTotalPriceWitTax != null ? mTotalPriceWitTax.hashCode() : 0);
        return result;
    }
}

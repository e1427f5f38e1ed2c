/*
 * Holds one entry of a payment list as eight values: an id, a method, display texts, an expired
 * flag, an icon identifier and an action key. Instances come from the eight-argument constructor,
 * from the no-argument constructor, which leaves every string null and expired false, or from the
 * nested builder. The builder collects values through chained setters and hands them all to that
 * constructor in build(). The item itself exposes only getters. equals and hashCode read all eight
 * values in the same order, so two items built from the same values are equal and hash alike.
 */
package de.rendavia.core.model.paymentlist;

public class PaymentInfoItem {

    /**
     * No method in this class assigns these fields after construction; only the two constructors
     * set them.
     */
    private String mPaymentId;
    private String mMethod;
    private String mTypeText;
    private String mIdentityText;
    private String mDescription;
    private boolean mExpired;
    private String mIconAssetIdent;
    private String mInfoActionKey;

    public PaymentInfoItem(String paymentId,
                    String method,
                    String typeText,
                    String identityText,
                    String description,
                    boolean expired,
                    String iconAssetIdent,
                    String infoActionKey) {

        this.mPaymentId = paymentId;
        this.mMethod = method;
        this.mTypeText = typeText;
        this.mIdentityText = identityText;
        this.mDescription = description;
        this.mExpired = expired;
        this.mIconAssetIdent = iconAssetIdent;
        this.mInfoActionKey = infoActionKey;
    }

    /**
     * Shortcut that starts a builder with the id already set; every other value keeps the builder
     * default (null strings, expired false) until its setter is called.
     */
    public static PaymentInfoItemBuilder builder(final String paymentId) {
        return builder().paymentId(paymentId);
    }

    public static PaymentInfoItemBuilder builder() {
        return new PaymentInfoItemBuilder();
    }

    /**
     * With this constructor every string is null, and equals and hashCode accept that: two nulls
     * count as equal, and a null adds 43 to the hash.
     */
    public PaymentInfoItem() {

    }

    public String getPaymentId() {
        return mPaymentId;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getTypeText() {
        return mTypeText;
    }

    public String getIdentityText() {
        return mIdentityText;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean isExpired() {
        return mExpired;
    }

    public String getIconAssetIdent() {
        return mIconAssetIdent;
    }

    public String getInfoActionKey() {
        return mInfoActionKey;
    }

    /**
     * Two items are equal only if both are PaymentInfoItem instances, accept each other through
     * canEqual, and match on all eight values. Strings compare with equals, a null matches only
     * null, and the checks stop at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PaymentInfoItem)) return false;
        final PaymentInfoItem other = (PaymentInfoItem) o;
        // The other object is asked, not this one, so a subclass that overrides canEqual can
        // refuse to equal a plain PaymentInfoItem, and a.equals(b) then agrees with b.equals(a).
        if (!other.canEqual((Object) this)) return false;
        final Object this$mPaymentId = this.getPaymentId();
        final Object other$mPaymentId = other.getPaymentId();
        if (this$mPaymentId == null ? other$mPaymentId != null : !this$mPaymentId.equals(other$mPaymentId))
            return false;
        final Object this$mMethod = this.getMethod();
        final Object other$mMethod = other.getMethod();
        if (this$mMethod == null ? other$mMethod != null : !this$mMethod.equals(other$mMethod)) return false;
        final Object this$mTypeText = this.getTypeText();
        final Object other$mTypeText = other.getTypeText();
        if (this$mTypeText == null ? other$mTypeText != null : !this$mTypeText.equals(other$mTypeText)) return false;
        final Object this$mIdentityText = this.getIdentityText();
        final Object other$mIdentityText = other.getIdentityText();
        if (this$mIdentityText == null ? other$mIdentityText != null : !this$mIdentityText.equals(other$mIdentityText))
            return false;
        final Object this$mDescription = this.getDescription();
        final Object other$mDescription = other.getDescription();
        if (this$mDescription == null ? other$mDescription != null : !this$mDescription.equals(other$mDescription))
            return false;
        if (this.isExpired() != other.isExpired()) return false;
        final Object this$mIconAssetIdent = this.getIconAssetIdent();
        final Object other$mIconAssetIdent = other.getIconAssetIdent();
        if (this$mIconAssetIdent == null ? other$mIconAssetIdent != null : !this$mIconAssetIdent.equals(other$mIconAssetIdent))
            return false;
        final Object this$mInfoActionKey = this.getInfoActionKey();
        final Object other$mInfoActionKey = other.getInfoActionKey();
        if (this$mInfoActionKey == null ? other$mInfoActionKey != null : !this$mInfoActionKey.equals(other$mInfoActionKey))
            return false;
        return true;
    }

    /**
     * A subclass that adds values to equality overrides this to accept only its own type.
     */
    protected boolean canEqual(Object other) {
        return other instanceof PaymentInfoItem;
    }

    /**
     * Starts at 1 and, for each value in the same order as equals, multiplies by 59 and adds that
     * value's hash; a null string adds 43, and int overflow wraps silently. For example, the first
     * step turns 1 into 59 + h when paymentId hashes to h, or into 102 when it is null.
     */
    @Override
    public int hashCode() {
        int result = 1;
        final Object $mPaymentId = this.getPaymentId();
        result = result * 59 + ($mPaymentId == null ? 43 : $mPaymentId.hashCode());
        final Object $mMethod = this.getMethod();
        result = result * 59 + ($mMethod == null ? 43 : $mMethod.hashCode());
        final Object $mTypeText = this.getTypeText();
        result = result * 59 + ($mTypeText == null ? 43 : $mTypeText.hashCode());
        final Object $mIdentityText = this.getIdentityText();
        result = result * 59 + ($mIdentityText == null ? 43 : $mIdentityText.hashCode());
        final Object $mDescription = this.getDescription();
        result = result * 59 + ($mDescription == null ? 43 : $mDescription.hashCode());
        // A boolean has no hash call here, so two fixed constants stand in: 79 for true, 97 for
        // false.
        result = result * 59 + (this.isExpired() ? 79 : 97);
        final Object $mIconAssetIdent = this.getIconAssetIdent();
        result = result * 59 + ($mIconAssetIdent == null ? 43 : $mIconAssetIdent.hashCode());
        final Object $mInfoActionKey = this.getInfoActionKey();
        result = result * 59 + ($mInfoActionKey == null ? 43 : $mInfoActionKey.hashCode());
        return result;
    }

    /**
     * Mutable collector of the same eight values. Each setter overwrites its value and returns the
     * builder for chaining. build() may be called repeatedly, and each call makes a new item from
     * the values held at that moment.
     */
    public static class PaymentInfoItemBuilder {
        private String paymentId;
        private String method;
        private String typeText;
        private String identityText;
        private String description;
        private boolean expired;
        private String iconAssetIdent;
        private String infoActionKey;

        /**
         * Package-private, so code outside this package can get a builder only through
         * PaymentInfoItem.builder().
         */
        PaymentInfoItemBuilder() {
        }

        public PaymentInfoItemBuilder paymentId(String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        public PaymentInfoItemBuilder method(String method) {
            this.method = method;
            return this;
        }

        public PaymentInfoItemBuilder typeText(String typeText) {
            this.typeText = typeText;
            return this;
        }

        public PaymentInfoItemBuilder identityText(String identityText) {
            this.identityText = identityText;
            return this;
        }

        public PaymentInfoItemBuilder description(String description) {
            this.description = description;
            return this;
        }

        public PaymentInfoItemBuilder expired(boolean expired) {
            this.expired = expired;
            return this;
        }

        public PaymentInfoItemBuilder iconAssetIdent(String iconAssetIdent) {
            this.iconAssetIdent = iconAssetIdent;
            return this;
        }

        public PaymentInfoItemBuilder infoActionKey(String infoActionKey) {
            this.infoActionKey = infoActionKey;
            return this;
        }

        /**
         * Arguments follow the constructor's parameter order; a new field has to be added here, in
         * the constructor, in equals and in hashCode together.
         */
        public PaymentInfoItem build() {
            return new PaymentInfoItem(paymentId, method, typeText, identityText, description, expired, iconAssetIdent, infoActionKey);
        }

        /**
         * Shows the values the builder holds now, which may differ from those of items it already
         * built.
         */
        @Override
        public String toString() {
            return "PaymentInfoItem.PaymentInfoItemBuilder(paymentId=" + this.paymentId + ", method=" + this.method + ", typeText=" + this.typeText + ", identityText=" + this.identityText + ", description=" + this.description + ", expired=" + this.expired + ", iconAssetIdent=" + this.iconAssetIdent + ", infoActionKey=" + this.infoActionKey + ")";
        }
    }
}

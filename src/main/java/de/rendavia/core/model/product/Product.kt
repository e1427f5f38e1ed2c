package de.rendavia.core.model.product

import com.google.gson.annotations.SerializedName

import de.rendavia.core.di.product.KnownPropertyName

import java.math.BigDecimal

/**
 * represents a product.
 */
data class Product(
    @SerializedName("id") val id: Long,
    @SerializedName("symbolicName") val symbolicName: String? = null,
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("texts") val texts: Map<String, String>? = emptyMap(),
    @SerializedName("defaultCategory") val defaultCategory: Int = 0,
    @SerializedName("properties") val properties: List<ProductProperty>? = emptyList(),
    @SerializedName("propertyValues") val propertyValues: List<ProductPropertyValue>? = emptyList(),
    @SerializedName("taxRate") val taxRate: BigDecimal? = BigDecimal.ZERO,
    @SerializedName("salePeriod") val salePeriod: ProductSalePeriod? = null
) {
    /**
     * properties can still be null, for example from an explicit JSON null. This falls back to an
     * empty list instead.
     */
    val safeProperties: List<ProductProperty>
        get() = properties ?: emptyList()

    /**
     * @return true if this product represents tokens.
     */
    val isTokenProduct: Boolean
        get() = getProperty(KnownPropertyName.TOKEN_QUANTITY.symbolicName) != null

    /**
     * @return true if this product represents token package.
     */
    val isTokenPackageProduct: Boolean
        get() = getProperty(KnownPropertyName.TOKEN_PACKAGE_TOKENS_QUANTITY.symbolicName) != null

    /**
     * @param properties new list of properties
     * @return new product's instance
     */
    fun withProperties(properties: List<ProductProperty>?): Product {
        // Passing null makes getProperty return null for every name, so both token checks become
        // false.
        return this.copy(properties = properties)
    }

    /**
     * @param bigDecimal new tax rate
     * @return new product's instance
     */
    fun withTaxRate(bigDecimal: BigDecimal): Product {
        return this.copy(taxRate = bigDecimal)
    }

    /**
     * @param salePeriod new sale period
     * @return new product's instance
     */
    fun withSalePeriod(salePeriod: ProductSalePeriod?): Product {
        return this.copy(salePeriod = salePeriod)
    }

    /**
     * find product property by symbolic name
     *
     * @param symbolicName property to find
     * @return property (or null)
     */
    fun getProperty(symbolicName: String?): ProductProperty? {
        // A null name matches nothing. Null entries are skipped, and when names repeat the first
        // match wins.
        return if (symbolicName == null) null else properties?.filterNotNull()?.firstOrNull { it.symbolicName == symbolicName }
    }

    /**
     * find product propertyValue by symbolic name
     *
     * @param symbolicName property value to find
     * @return property value (or null)
     */
    fun getPropertyValue(symbolicName: String?): ProductPropertyValue? {
        // Null entries are tolerated through the safe call on key. When keys repeat, the first
        // match wins.
        return if (symbolicName == null) null else propertyValues?.firstOrNull { it?.key == symbolicName }
    }

    /**
     * Keys used to look up entries in texts.
     */
    companion object {
        /**
         * constant with text key for long description
         */
        const val TEXT_DESCRIPTION_LONG = "DESCRIPTION_LONG"

        /**
         * constant with text key for short description
         */
        const val TEXT_DESCRIPTION_SHORT = "DESCRIPTION_SHORT"

        /**
         * constant with text key for terms of use
         */
        const val TEXT_TERMS_OF_USE = "TERMS_OF_USE"
    }
}

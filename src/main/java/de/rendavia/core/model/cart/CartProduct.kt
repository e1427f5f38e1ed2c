package de.rendavia.core.model.cart

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import de.rendavia.core.di.product.KnownPropertyName
import de.rendavia.core.model.form.ident.FieldIdent
import de.rendavia.core.model.form.value.FieldValue

import java.util.UUID

/**
 * Product in the shopping cart. It has a unique identifier, an article number, property values
 * and a title.
 */
data class CartProduct @JvmOverloads constructor(

    /**
     * A unique identifier for that product
     */
    @SerializedName("uuid")
    val uuid: String = UUID.randomUUID().toString(),

    /**
     * The article number for this product
     */
    @SerializedName("articleNumber")
    val articleNumber: String? = null,

    /**
     * The property values (including [de.rendavia.core.di.product.KnownPropertyName.VALIDITY_START])
     * of this product
     */
    @SerializedName("values")
    val values: Map<FieldIdent, FieldValue>? = emptyMap(),

    /**
     * The title for this product
     */
    @SerializedName("title")
    val title: String? = null
) : Parcelable {

    /**
     * Get the corresponding FieldValue for a FieldIdent
     * @param fieldIdent = The searched FieldIdent
     * @return The corresponding FieldValue for the FieldIdent. Return FieldValue.empty() if the requested FieldIdent does not exists
     */
    fun getFieldValue(fieldIdent: FieldIdent): FieldValue = values?.get(fieldIdent) ?: FieldValue.empty()

    /**
     * Returns a map of [FieldIdent] keys to their corresponding [FieldValue] instances, or an empty
     * map if [values] is null.
     *
     * @return A map of [FieldIdent] to [FieldValue], or an empty map if there are no values.
     */
    fun getSafeValues(): Map<FieldIdent, FieldValue> = values ?: emptyMap()

    /**
     * Returns a copy of this [CartProduct] instance, but the properties
     * VALIDITY_START will be removed.
     *
     * @return a CartProduct object without validity
     */
    fun withoutDate(): CartProduct {
        // Only the VALIDITY_START entry is removed; a null values map stays null.
        val valuesWithoutDate =
            values?.let { it - KnownPropertyName.VALIDITY_START.propertyIdent }
        // The copy keeps the same uuid.
        return copy(values = valuesWithoutDate)
    }

    /**
     * Creates a new [CartProduct] instance with the specified UUID.
     */
    fun withUuid(uuid: String): CartProduct = copy(uuid = uuid)

    /**
     * Creates a new [CartProduct] instance with a random UUID.
     */
    fun withRandomUuid(): CartProduct = copy(uuid = UUID.randomUUID().toString())

    /**
     * Creates a new [CartProduct] instance with the specified article number.
     */
    fun withArticleNumber(articleNumber: String?): CartProduct {
        return copy(articleNumber = articleNumber)
    }

    /**
     * Creates a new [CartProduct] instance with the specified values.
     */
    fun withValues(values: Map<FieldIdent, FieldValue>): CartProduct {
        return copy(values = values)
    }

    /**
     * Creates a new [CartProduct] instance with a new property value added or updated.
     */
    fun withPropertyValue(
        ident: String,
        value: String
    ): CartProduct {
        return withPropertyValue(
            ident = FieldIdent(ident),
            value = FieldValue.of(value)
        )
    }

    /**
     * Creates a new [CartProduct] instance with a new property value added or updated.
     */
    fun withPropertyValue(
        ident: FieldIdent,
        value: FieldValue
    ): CartProduct {
        // The new entry replaces any existing value for ident; a null map is treated as empty.
        val values = (values ?: emptyMap()) + mapOf(ident to value)
        return copy(values = values)
    }

    /**
     * Creates a new [CartProduct] instance with the specified title.
     */
    fun withTitle(title: String?): CartProduct {
        return copy(title = title)
    }

    companion object CREATOR : Parcelable.Creator<CartProduct> {
        override fun createFromParcel(parcel: Parcel): CartProduct {
            // Reads in the order writeToParcel writes: uuid, articleNumber, a presence flag with
            // size and entries, then title.
            @Suppress("UNCHECKED_CAST")
            return CartProduct(
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    // The size comes first so the map can be presized and exactly that many
                    // entries read.
                    val size = parcel.readInt()
                    // LinkedHashMap keeps the entries in the order they were written.
                    LinkedHashMap<FieldIdent, FieldValue?>(size).apply {
                        repeat(size) {
                            // Keys are read through FieldIdent.CREATOR because they are written
                            // without a class name; values carry one through writeParcelable.
                            put(
                                FieldIdent.CREATOR.createFromParcel(parcel) as FieldIdent,
                                parcel.readParcelable<FieldValue>(CartProduct::class.java.classLoader)
                            )
                        }
                    } as Map<FieldIdent, FieldValue>
                } else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CartProduct?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Field order here must match createFromParcel exactly.
        parcel.writeString(uuid)
        parcel.writeString(articleNumber)
        if (values != null) {
            // 1 marks a present map and 0 a null one, so null and empty stay distinct after
            // parceling.
            parcel.writeInt(1)
            parcel.writeInt(values.size)
            values.forEach {
                it.key.writeToParcel(parcel, 0)
                parcel.writeParcelable(it.value, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
    }
}

/*
 * Enumerates the transport modes, each with a single-letter product code, an optional tariff type,
 * and icon, background and text colors that are parsed once into color ints. findByProduct maps a
 * product string back to its constant, and setTransportIcon uses it to put a matching drawable
 * into an ImageView. Parcelable support writes only the ordinal, and CREATOR uses that ordinal to
 * index values(), so both sides depend on the order of the constants.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import de.elnovel.mvgfahrinfo.muenchen.R
import java.io.Serializable

/**
 * product must stay unique per constant because findByProduct returns the first match; every
 * current code is distinct.
 */
enum class TransportType(
    private val product: String,
    val lineTariffType: String?,
    iconHexColor: String,
    backgroundHexColor: String,
    textHexColor: String = "#FFFFFF"
) : Parcelable, Serializable {

    /**
     * Icon and background colors match for every constant except RUFTAXI, ZUG and OTHER, and only
     * TAXI overrides the white text default.
     */
    U_BAHN("u", "ubahn", "#0066ae", "#0066ae"),
    S_BAHN("s", "sbahn", "#4d9046", "#4d9046"),
    TRAM("t", "tram", "#e30613", "#e30613"),
    NACHTTRAM("n", "tram", "#e30613", "#e30613"),
    BUS("b", "bus", "#005366", "#005366"),
    NACHTBUS("m", "bus", "#005366", "#005366"),
    EXPRESSBUS("e", "bus", "#5c947d", "#5c947d"),
    BOOT_FAEHRE("f", "schiff", "#000080", "#000080"),
    TAXI("x", "taxi", "#000000", "#000000", "#FFCC00"),
    RUFTAXI("i", "ruftaxi", "#015F85", "#005366"),
    ZUG("z", "bahn", "#000000", "#e30613"),
    RAD("r", null, "#1A6C3B", "#1A6C3B"),
    STANDORT("p", null, "#000000", "#000000"),
    CAR_SHARING("a", null, "#4562A2", "#4562A2"),
    OTHER("o", null, "#000000", "#f8f8f8");

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string, which would fail
     * initialization of the whole enum.
     */
    val iconColor: Int = android.graphics.Color.parseColor(iconHexColor)
    private val backgroundColor: Int = android.graphics.Color.parseColor(backgroundHexColor)
    private val textColor: Int = android.graphics.Color.parseColor(textHexColor)

    fun backgroundColor(): Int {
        return backgroundColor
    }

    override fun describeContents(): Int {
        return 0
    }

    fun iconColor(): Int {
        return iconColor
    }

    fun product(): String {
        return product
    }

    fun textColor(): Int {
        return textColor
    }

    /**
     * Only the ordinal is written, so inserting or reordering constants changes which type an
     * already parceled value reads back as.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(ordinal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransportType> = object : Parcelable.Creator<TransportType> {
            override fun createFromParcel(parcel: Parcel): TransportType {
                // A value outside 0 until values().size throws ArrayIndexOutOfBoundsException.
                return values()[parcel.readInt()]
            }

            override fun newArray(size: Int): Array<TransportType?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * This is a case-sensitive linear scan: "u" returns U_BAHN, while "U", null or an unknown
         * code returns null.
         */
        fun findByProduct(productString: String?): TransportType? {
            for (type in values()) {
                if (type.product == productString) return type
            }
            return null
        }

        /**
         * A null view or an unknown code throws IllegalArgumentException, and a null
         * productCharacter throws NullPointerException from the !! before the lookup.
         */
        fun setTransportIcon(transportTypeImageView: ImageView?, productCharacter: Char?) {
            if (null == transportTypeImageView) {
                throw IllegalArgumentException("iconFontTextView must not be null!")
            }

            val transportType: TransportType = findByProduct(productCharacter!!.toString())
                ?: throw IllegalArgumentException("Failed to retrieve transport type for product string '$productCharacter'.")

            // NACHTTRAM, NACHTBUS, EXPRESSBUS, CAR_SHARING and OTHER reach else, so the view's
            // image is cleared rather than left unchanged.
            transportTypeImageView.setImageDrawable(
                when (transportType) {
                    BUS -> ContextCompat.getDrawable(transportTypeImageView.context, R.drawable.transportBus)
                    U_BAHN -> ContextCompat.getDrawable(transportTypeImageView.context, R.drawable.transportUbahn)
                    S_BAHN -> ContextCompat.getDrawable(transportTypeImageView.context, R.drawable.transportSbahn)
                    TRAM -> ContextCompat.getDrawable(transportTypeImageView.context, R.drawable.transportTram)
                    BOOT_FAEHRE -> ContextCompat.getDrawable(transportTypeImageView.context, R.drawable.transportFerry)
                    ZUG -> ContextCompat.getDrawable(transportTypeImageView.context, R.drawable.transportTrain)
                    TAXI -> ContextCompat.getDrawable(transportTypeImageView.context, R.drawable.transportTaxi)
                    RUFTAXI -> ContextCompat.getDrawable(transportTypeImageView.context, R.drawable.transportCallTaxi)
                    RAD -> ContextCompat.getDrawable(transportTypeImageView.context, R.drawable.transportBike)
                    STANDORT -> ContextCompat.getDrawable(transportTypeImageView.context, R.drawable.location)
                    else -> null
                }
            )
        }
    }
}

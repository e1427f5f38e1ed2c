/*
 * Carries a line's transport type and identifier across Android Parcels. writeToParcel writes the
 * type and then the identifier, the Parcel constructor reads them back in the same order, and
 * CREATOR is the entry point Android uses to rebuild instances.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.model

import android.os.Parcel
import android.os.Parcelable
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import java.io.Serializable

class ServingLine : Parcelable, Serializable {

    var transportType: TransportType? = null

    var identifier: String? = null

    constructor(transportType: TransportType, identifier: String) {
        this.transportType = transportType
        this.identifier = identifier
    }

    protected constructor(parcel: Parcel) {
        val tmpTransportType = parcel.readInt()
        // -1 marks a null type. Any other int is used as an index into TransportType.values(), so
        // it must be an ordinal written against the same enum order.
        this.transportType = if (tmpTransportType == -1) null else TransportType.values()[tmpTransportType]
        this.identifier = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes in the order the Parcel constructor reads: the type's int first, then the
        // identifier.
        dest.writeInt(if (transportType == null) -1 else transportType!!.ordinal)
        dest.writeString(identifier)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServingLine> = object : Parcelable.Creator<ServingLine> {
            override fun createFromParcel(source: Parcel): ServingLine {
                return ServingLine(source)
            }

            override fun newArray(size: Int): Array<ServingLine?> {
                return arrayOfNulls(size)
            }
        }
    }
}

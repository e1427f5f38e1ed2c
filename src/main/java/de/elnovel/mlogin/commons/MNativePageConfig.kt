/*
 * Holds toolbar colors for a native page as a Parcelable so it can be written to a Parcel and
 * recreated; Builder supplies default colors and fluent setters.
 */
package de.elnovel.mlogin.commons

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

class MNativePageConfig(
    val toolbarColor: Int,
    val toolbarTitleTextColor: Int,
    val toolbarSubTitleTextColor: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the three colors in a fixed order that createFromParcel reads back in; changing one
     * order without the other swaps the colors.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(toolbarColor)
        parcel.writeInt(toolbarTitleTextColor)
        parcel.writeInt(toolbarSubTitleTextColor)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MNativePageConfig> = object : Parcelable.Creator<MNativePageConfig> {
            override fun createFromParcel(parcel: Parcel) = MNativePageConfig(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<MNativePageConfig>(size)
        }
    }
    
    /**
     * Unset colors keep the defaults below, so build() always returns a complete config; each
     * setter returns the same builder for chaining.
     */
    class Builder {
        private var toolbarColor: Int =  Color.BLUE
        private var toolbarTitleTextColor: Int = Color.RED
        private var toolbarSubTitleTextColor: Int = Color.GREEN

        fun withToolbarColor(color: Int) : Builder {
            toolbarColor = color
            return this
        }

        fun withToolbarTitleTextColor(color: Int) : Builder {
            toolbarTitleTextColor = color
            return this
        }

        fun withToolbarSubTitleTextColor(color: Int) : Builder {
            toolbarSubTitleTextColor = color
            return this
        }

        fun build() : MNativePageConfig {
            return MNativePageConfig(toolbarColor, toolbarTitleTextColor, toolbarSubTitleTextColor)
        }
    }
}

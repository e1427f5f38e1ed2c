/*
 * Stop point that Gson maps from JSON, with its id under key "pointId", a name, a region and a
 * nested GeoPosition. The class implements Parcelable so Android can pass it in a Parcel.
 * writeToParcel and the protected Parcel constructor must handle the fields in the same order. The
 * CREATOR calls that constructor to rebuild instances.
 */
package de.rendavia.core.model.station;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@EqualsAndHashCode
@ToString
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Accessors(prefix = "m")
public class Station implements Parcelable {

    @SerializedName("pointId")
    private String mStationId;

    @SerializedName("name")
    private String mName;

    @SerializedName("region")
    private String mRegion;

    @SerializedName("geoPosition")
    private GeoPosition mGeoPosition;

    /**
     * The three strings are read in the order they were written, and the position comes last.
     */
    protected Station(Parcel in) {
        mStationId = in.readString();
        mName = in.readString();
        mRegion = in.readString();
        // Passes GeoPosition's class loader so the nested object can be resolved during
        // unparcelling.
        mGeoPosition = in.readParcelable(GeoPosition.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStationId);
        dest.writeString(mName);
        dest.writeString(mRegion);
        // Android's writeParcelable also accepts null, and the matching readParcelable then
        // returns null.
        dest.writeParcelable(mGeoPosition, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };
}

/*
 * Longitude and latitude pair that Gson maps from keys "lon" and "lat" and that Android can pass
 * inside a Parcel. The CREATOR rebuilds an instance through the protected Parcel constructor.
 */
package de.rendavia.core.model.station;

import android.location.Location;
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
public class GeoPosition implements Parcelable {
    @SerializedName("lon")
    private double mLongitude;

    @SerializedName("lat")
    private double mLatitude;

    /**
     * Reads longitude first, then latitude, in the order writeToParcel writes them; a mismatch
     * would silently swap the coordinates.
     */
    protected GeoPosition(Parcel in) {
        mLongitude = in.readDouble();
        mLatitude = in.readDouble();
    }

    public Location toLocation() {
        // The Location gets an empty provider name, and only latitude and longitude are set on it.
        Location location = new Location("");
        location.setLatitude(mLatitude);
        location.setLongitude(mLongitude);
        return location;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLongitude);
        dest.writeDouble(mLatitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by reflection when unparcelling, so it has to stay public, static
     * and named CREATOR.
     */
    public static final Creator<GeoPosition> CREATOR = new Creator<GeoPosition>() {
        @Override
        public GeoPosition createFromParcel(Parcel in) {
            return new GeoPosition(in);
        }

        @Override
        public GeoPosition[] newArray(int size) {
            return new GeoPosition[size];
        }
    };
}

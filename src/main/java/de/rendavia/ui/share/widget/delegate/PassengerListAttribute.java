/*
 * A persisted field attribute carrying a list of Passenger objects, made Parcelable so it can be
 * written to and restored from a Parcel. writeToParcel and the private Parcel constructor must
 * stay symmetric: the list is written as a typed list and read back with Passenger.CREATOR.
 * getIdentifier returns the class itself, so every instance shares one identifier.
 */
package de.rendavia.ui.share.widget.delegate;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import de.rendavia.core.model.passenger.Passenger;
import de.rendavia.ui.share.form.api.attribute.PersistedFieldAttribute;
import de.rendavia.ui.share.form.attribute.BasePersistedFieldAttribute;

import java.util.ArrayList;
import java.util.List;

public class PassengerListAttribute extends BasePersistedFieldAttribute implements Parcelable, PersistedFieldAttribute {

    private final List<Passenger> mPassengers;

    public PassengerListAttribute(@NonNull List<Passenger> passengers) {
        // The list is kept as given, and getPassengers returns this same reference, so changes the
        // caller makes later are visible through the attribute.
        mPassengers = passengers;
    }

    @NonNull
    @Override
    public Class<?> getIdentifier() {
        return PassengerListAttribute.class;
    }

    @NonNull
    public List<Passenger> getPassengers() {
        return mPassengers;
    }

    // --------------------------------------------------------------------------------------------
    // Parcelable implementation
    // --------------------------------------------------------------------------------------------

    private PassengerListAttribute(Parcel in) {
        // After unparcelling the passengers live in a fresh ArrayList built from the parcel, not
        // in the caller's original list.
        List<Passenger> list = new ArrayList<>();
        in.readTypedList(list, Passenger.CREATOR);
        mPassengers = list;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mPassengers);
    }

    /**
     * Parcelable requires this public static field named CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<PassengerListAttribute> CREATOR = new Creator<PassengerListAttribute>() {
        @Override
        public PassengerListAttribute createFromParcel(Parcel in) {
            return new PassengerListAttribute(in);
        }

        @Override
        public PassengerListAttribute[] newArray(int size) {
            return new PassengerListAttribute[size];
        }
    };

}

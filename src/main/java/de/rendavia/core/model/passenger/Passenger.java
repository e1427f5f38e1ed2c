/*
 * Holds one passenger profile that Gson reads through the serialized field names, that is passed
 * between Android components as a Parcelable, and that is turned into a PersonalizationDto
 * carrying only the fields a product asks for. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them. Equality and hashing cover all six fields.
 */
package de.rendavia.core.model.passenger;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import de.rendavia.common.ParcelUtils;
import de.rendavia.common.time.Day;
import de.rendavia.core.model.orderprocess.PersonalizationDto;
import de.rendavia.core.model.product.ProductProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
@AllArgsConstructor
@Builder(toBuilder = true)
public class Passenger implements Parcelable {

    private static final String KEY_LASTNAME = "_lastName";
    private static final String KEY_FIRSTNAME = "_firstName";
    private static final String KEY_GENDER = "_gender";
    private static final String KEY_DATEOFBIRTH = "_dateOfBirth";

    @SerializedName("uid")
    private String mUid;
    @SerializedName("customerUid")
    private String mCustomerUid;
    @SerializedName("gender")
    private String mGender;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("dateOfBirth")
    private Day mDateOfBirth;

    public Passenger() {
    }

    /**
     * Copies into the builder only those fields whose key matches an attribute's symbolic name, so
     * attributes "_firstName" and "_lastName" yield a DTO with just first and last name set.
     * Unknown names are skipped, a repeated name sets the same value again, and an empty list
     * builds a DTO with nothing set. A null symbolic name makes the string switch throw
     * NullPointerException.
     */
    public PersonalizationDto toPersonalization(List<ProductProperty> personalizationAttributes) {
        PersonalizationDto.PersonalizationDtoBuilder builder = PersonalizationDto.builder();

        for (ProductProperty attribute : personalizationAttributes) {
            switch (attribute.getSymbolicName()) {
            case KEY_LASTNAME:
                builder.lastName(mLastName);
                break;
            case KEY_FIRSTNAME:
                builder.firstName(mFirstName);
                break;
            case KEY_GENDER:
                builder.gender(mGender);
                break;
            case KEY_DATEOFBIRTH:
                builder.dateOfBirth(mDateOfBirth);
                break;
            default:
                break;
            }
        }
        return builder.build();
    }

    // Parcelable

    private Passenger(Parcel in) {
        // Reads fields in the same order writeToParcel writes them; reordering either side alone
        // would shift values into the wrong fields.
        mUid = in.readString();
        mCustomerUid = in.readString();
        mGender = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
        // Date of birth is read as a typed object through Day.CREATOR, matching the ParcelUtils
        // write below.
        mDateOfBirth = ParcelUtils.readTypedObject(in, Day.CREATOR);
    }

    public static final Creator<Passenger> CREATOR = new Creator<Passenger>() {
        public Passenger createFromParcel(Parcel source) {
            return new Passenger(source);
        }

        public Passenger[] newArray(int size) {
            return new Passenger[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor or other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mUid);
        out.writeString(mCustomerUid);
        out.writeString(mGender);
        out.writeString(mFirstName);
        out.writeString(mLastName);
        // Passes the caller's flags on, so the Day is written under the same write flags.
        ParcelUtils.writeTypedObject(out, mDateOfBirth, flags);
    }
}

/*
 * Carries a traveller's gender, names and birth day into order requests. Callers build it through
 * the builder on the all-field constructor; Gson fills the fields through the no-argument one.
 */
package de.rendavia.core.model.orderprocess;

import com.google.gson.annotations.SerializedName;

import de.rendavia.common.time.Day;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The traveller's personal data that a personalized ticket carries.
 */
@Getter
@EqualsAndHashCode
@NoArgsConstructor
public class PersonalizationDto
{
    /**
     * Plain text rather than the Gender enum, so any value the caller passes is sent unchecked.
     */
    @SerializedName("gender")
    private String mGender;

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("lastName")
    private String mLastName;

    @SerializedName("dateOfBirth")
    private Day mDateOfBirth;

    @Builder
    public PersonalizationDto(final String gender, final String firstName, final String lastName, final Day dateOfBirth)
    {
        mGender = gender;
        mFirstName = firstName;
        mLastName = lastName;
        mDateOfBirth = dateOfBirth;
    }
}

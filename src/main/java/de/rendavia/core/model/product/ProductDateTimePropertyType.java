package de.rendavia.core.model.product;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Property type for a date with a time, with an optional range; either bound may be null.
 */
@Getter
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class ProductDateTimePropertyType extends ProductPropertyType {

    @SerializedName("minDate")
    private Date mMinDate;
    @SerializedName("maxDate")
    private Date mMaxDate;
}

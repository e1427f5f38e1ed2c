package de.rendavia.core.model.product;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Property type for a whole number: either one of the listed values or one in the range from
 * minValue to maxValue. Either bound may be null.
 */
@Getter
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class ProductIntegerPropertyType extends ProductPropertyType {

    @SerializedName("values")
    private List<Integer> mValues;
    @SerializedName("minValue")
    private Integer mMinValue;
    @SerializedName("maxValue")
    private Integer mMaxValue;
}

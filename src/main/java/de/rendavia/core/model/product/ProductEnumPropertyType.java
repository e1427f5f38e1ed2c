package de.rendavia.core.model.product;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Property type whose value is one of a list of named values.
 */
@Getter
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class ProductEnumPropertyType extends ProductPropertyType {

    @SerializedName("enumValues")
    private List<PropertyEnumValue> mEnumValues;
}

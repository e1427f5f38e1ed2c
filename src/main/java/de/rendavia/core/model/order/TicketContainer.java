package de.rendavia.core.model.order;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.experimental.Accessors;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A ticket as the order service hands it out: its type ("NATIVE" for VDV ticket content) and the
 * data in that type's format.
 */
@Getter
@NoArgsConstructor
@AllArgsConstructor
@Accessors(prefix = "m")
public class TicketContainer
{
    @SerializedName("type")
    private String mType;

    @SerializedName("data")
    private String mData;
}

package de.rendavia.core.model.order.receipt;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The address where the proof of purchase of an order can be viewed.
 */
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class OrderReceiptLinkDto
{
    @SerializedName("link")
    private String mLink;
}

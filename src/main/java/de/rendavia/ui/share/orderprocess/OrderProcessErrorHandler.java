/*
 * Sorts server error responses into product, customer and global groups by the field reference
 * each one carries. The constructor sorts once, and the getters return the resulting lists.
 * getMappedCustomerErrors builds copies of the customer group with rewritten references.
 */
package de.rendavia.ui.share.orderprocess;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.model.error.ErrorResponseDto;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.NullAction;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class OrderProcessErrorHandler {

    private List<ErrorResponseDto> mProductErrors;
    private List<ErrorResponseDto> mCustomerErrors;
    private List<ErrorResponseDto> mGlobalErrors;

    @Inject
    public OrderProcessErrorHandler(List<ErrorResponseDto> errors) {
        handleErrors(errors);
    }

    private Action handleErrors(List<ErrorResponseDto> errors) {
        mProductErrors = new ArrayList<>();
        mCustomerErrors = new ArrayList<>();
        mGlobalErrors = new ArrayList<>();

        for (ErrorResponseDto error : errors) {
            // Drops the shortest prefix ending in "arg0.", so "order.arg0.product.id" becomes
            // "product.id" and goes to the product list. A ref without "arg0." is tested as it is.
            String ref = SafeUtils.safe(error.getRef()).replaceFirst(".*?arg0\\.", "");
            if (ref.startsWith("product")) {
                mProductErrors.add(error);
            } else if (ref.startsWith("customer")) {
                mCustomerErrors.add(error);
            } else {
                mGlobalErrors.add(error);
            }
        }

        return NullAction.INSTANCE;
    }

    public List<ErrorResponseDto> getCustomerErrors() {
        // Returns the internal list itself, so changes made by the caller are seen by later calls.
        return mCustomerErrors;
    }

    public List<ErrorResponseDto> getProductErrors() {
        return mProductErrors;
    }

    public List<ErrorResponseDto> getGlobalErrors() {
        return mGlobalErrors;
    }

    public List<ErrorResponseDto> getMappedCustomerErrors() {
        List<ErrorResponseDto> mappedCustomerErrors = new ArrayList<>();
        for (ErrorResponseDto dto : mCustomerErrors) {
            mappedCustomerErrors.add(mapCustomerError(dto));
        }
        return mappedCustomerErrors;
    }

    private ErrorResponseDto mapCustomerError(ErrorResponseDto errorResponseDto) {
        String ref = errorResponseDto.getRef();

        int index = ref.lastIndexOf(".");
        if (index >= 0) {
            // Keeps only the part after the last dot: "order.arg0.customer.email" gives "email",
            // which becomes "customer.arg0.email". A ref without a dot is used whole.
            ref = ref.substring(index + 1);
        }
        ref = "customer.arg0." + ref;

        // A new DTO is built, so the entries in the customer list keep their original refs.
        return new ErrorResponseDto(errorResponseDto.getErrorCode(), ref,
                errorResponseDto.getMessage(), errorResponseDto.getData());
    }
}

/*
 * Picks the customer-related errors out of an error response list.
 */
package de.rendavia.ui.share.utils;

import de.rendavia.core.model.error.ErrorResponseDto;

import java.util.ArrayList;
import java.util.List;

public class PaymentErrorHandler {

    public static ArrayList<ErrorResponseDto> getCustomerErrors(List<ErrorResponseDto> errors) {
        ArrayList<ErrorResponseDto> customerErrors = new ArrayList<>();
        // Keeps the input order and returns a new list. Errors with a null ref are skipped, so
        // "customer.email" is kept while "payment.card" and null refs are dropped.
        for (ErrorResponseDto error : errors) {
            if (error.getRef() == null) {
                continue;
            }

            if (error.getRef().startsWith("customer.")) {
                customerErrors.add(error);
            }
        }
        return customerErrors;
    }

    private PaymentErrorHandler() {

    }
}

package de.rendavia.ui.share.orderprocess;

import de.rendavia.core.model.error.ErrorResponseDto;

import java.util.List;

import javax.inject.Inject;

/**
 * Builds an OrderProcessErrorHandler for the errors of one order process.
 */
public final class OrderProcessErrorHandlerFactory {

    @Inject
    public OrderProcessErrorHandlerFactory() {
    }

    public OrderProcessErrorHandler create(List<ErrorResponseDto> errors) {
        return new OrderProcessErrorHandler(errors);
    }
}

package de.rendavia.ui.errors;

import de.rendavia.ui.model.errors.ExceptionEvent;

/**
 * Class providing functionality to handle
 * {@link Throwable}
 */
public interface ExceptionUiHandler {

    /**
     * Handles specified {@link Throwable} and provides
     * {@link ExceptionEvent}
     *
     * @param throwable thrown throwable
     * @return provided error
     */
    ExceptionEvent handle(Throwable throwable);
}

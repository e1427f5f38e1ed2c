package de.rendavia.ui.share.base;

/**
 * View that can show an error without a reason code.
 */
public interface SimpleErrorView {
    /**
     * Displays an error dialog for the given Throwable
     *
     * @param throwable causing the error
     */
    void showError(Throwable throwable);
}

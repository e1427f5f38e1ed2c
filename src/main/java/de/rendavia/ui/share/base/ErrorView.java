package de.rendavia.ui.share.base;

/**
 * View that can show an error with an integer reason.
 */
public interface ErrorView {
    /**
     * Displays an error dialog for the given Throwable
     *
     * @param reason    reason or context for why the error occurred
     * @param throwable causing the error
     */
    void showError(int reason, Throwable throwable);
}

package de.rendavia.core.client;

/**
 * Listener with no arguments; runs again each time the window gains focus.
 */
public interface ApplicationFocusListener {

    /**
     * Called every time when application window gains focus.
     */
    void onApplicationFocus();
}

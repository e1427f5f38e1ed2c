package de.rendavia.core.client;

/**
 * Listener with no arguments; runs from the application creation callback.
 */
public interface ApplicationCreateListener {
    /**
     * Called during application creation callback.
     */
    void onApplicationCreate();
}

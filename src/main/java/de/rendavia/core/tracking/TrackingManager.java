package de.rendavia.core.tracking;

/**
 * Specification of the Tracking Manager.
 * <p>
 * The Tracking Manager can be used to track certain procedures in the application.
 *
 */
public interface TrackingManager {

    /**
     * Tracks an event in the application.
     *
     * @param eventName The name of the event which will be tracked.
     */
    void trackEvent(String eventName);

}

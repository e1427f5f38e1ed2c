package de.rendavia.core.tracking;

import javax.inject.Inject;

/**
 * No operation tracking manager.
 */
public class NopTrackingManager implements TrackingManager {

    /**
     * Constructor.
     */
    @Inject
    public NopTrackingManager() {
        // nothing to do here
    }

    /**
     * Discards every event, including a null name.
     */
    @Override
    public void trackEvent(final String eventName) {
        // Do nothing because this is a NOP implementation of the tracking manager.
    }

}

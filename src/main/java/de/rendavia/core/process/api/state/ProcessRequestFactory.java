package de.rendavia.core.process.api.state;

import de.rendavia.core.process.request.StatefulProcessRequestBuilder;

/**
 * Implemented by ActiveProcessState, so a request is built from the state it acts on.
 */
public interface ProcessRequestFactory {
    /**
     * start a new request.<br>
     * The request will start as soon as it has finished building
     *
     * @return a builder
     */
    StatefulProcessRequestBuilder newRequestBuilder();
}

package de.rendavia.core.clientid;

/**
 * Provides different types of client identifiers.
 */
public interface ClientIdProvider {

    /**
     * Returns an identifier for this installation.
     *
     * @return client identifier in string format.
     */
    String getClientId();
}

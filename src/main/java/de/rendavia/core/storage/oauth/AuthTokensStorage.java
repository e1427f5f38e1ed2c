package de.rendavia.core.storage.oauth;

import de.rendavia.core.model.auth.AuthTokens;

/**
 * Basic storage interface for storing {@link AuthTokens}
 */
public interface AuthTokensStorage {

    /**
     * Returns the currently handled and saved tokens
     *
     * @return The currently saved tokens
     */
    AuthTokens getTokens();

    /**
     * Sets the currently saved tokens
     *
     * @param tokens The {@link de.rendavia.core.model.auth.AuthTokens} model that represents the
     *               new tokens
     */
    void setTokens(AuthTokens tokens);
}

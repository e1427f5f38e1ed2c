/*
 * Callback that receives a GsonBuilder so an implementation can configure it.
 */
package de.rendavia.core.client.gson;

import com.google.gson.GsonBuilder;

public interface GsonInitializer {

    void initializeBuilder(GsonBuilder builder);
}

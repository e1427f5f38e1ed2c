package de.rendavia.core.di.client;

import dagger.Module;

import de.rendavia.core.client.time.SystemTimeChangedBroadcastReceiver;

/**
 * Provides {@link SystemTimeChangedBroadcastReceiver}.
 */
@Module
public interface SystemTimeChangedBroadcastReceiverModule {

    /**
     * Provide {@link SystemTimeChangedBroadcastReceiver}
     *
     * @return an instance of {@link SystemTimeChangedBroadcastReceiver}
     */
    SystemTimeChangedBroadcastReceiver receiver();
}

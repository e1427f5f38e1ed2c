package de.rendavia.core.di.client;

import dagger.Binds;
import dagger.Module;

import de.rendavia.common.time.TimePersistence;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.client.time.TimeSourceImpl;

/**
 * Bind for the common TimeSource.
 */
@Module
public interface TimeSourceImplModule {

    /**
     * Provide the TimeSource as common time persistence
     *
     * @param source The TimeSource Implementation
     * @return The timePersistence
     */
    @Binds
    TimePersistence bindTimePersistence(TimeSourceImpl source);

    /**
     * Provide the TimeSource as common time-source
     *
     * @param source The TimeSource Implementation
     * @return The timeSource
     */
    @Binds
    TimeSource bindTimeSource(TimeSourceImpl source);
}

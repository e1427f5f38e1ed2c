/*
 * Binds TrackingManager to NopTrackingManager, so every injection of TrackingManager receives that
 * class; changing tracking means changing this binding.
 */
package de.rendavia.core.di.tracking;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.tracking.NopTrackingManager;
import de.rendavia.core.tracking.TrackingManager;

@Module
public abstract class TrackingManagerModule {

    @Binds
    public abstract TrackingManager provideTrackingManager(NopTrackingManager tracking);
}

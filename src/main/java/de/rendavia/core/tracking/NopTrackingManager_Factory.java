/*
 * Supplies NopTrackingManager instances for Dagger. create returns one shared stateless factory,
 * while get, provideInstance and newNopTrackingManager each build a new manager.
 */
package de.rendavia.core.tracking;

import dagger.internal.Factory;

public final class NopTrackingManager_Factory implements Factory<NopTrackingManager> {
  private static final NopTrackingManager_Factory INSTANCE = new NopTrackingManager_Factory();

  @Override
  public NopTrackingManager get() {
    return provideInstance();
  }

  public static NopTrackingManager provideInstance() {
    return new NopTrackingManager();
  }

  public static NopTrackingManager_Factory create() {
    return INSTANCE;
  }

  public static NopTrackingManager newNopTrackingManager() {
    return new NopTrackingManager();
  }
}

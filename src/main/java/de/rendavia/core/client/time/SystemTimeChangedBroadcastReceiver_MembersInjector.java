/*
 * Fills the timePersistence field of an already constructed SystemTimeChangedBroadcastReceiver,
 * taking the value from the TimePersistence provider each time injectMembers runs.
 */
package de.rendavia.core.client.time;

import dagger.MembersInjector;

import de.rendavia.common.time.TimePersistence;

import javax.inject.Provider;

public final class SystemTimeChangedBroadcastReceiver_MembersInjector
    implements MembersInjector<SystemTimeChangedBroadcastReceiver> {
  private final Provider<TimePersistence> timePersistenceProvider;

  public SystemTimeChangedBroadcastReceiver_MembersInjector(
      Provider<TimePersistence> timePersistenceProvider) {
    this.timePersistenceProvider = timePersistenceProvider;
  }

  public static MembersInjector<SystemTimeChangedBroadcastReceiver> create(
      Provider<TimePersistence> timePersistenceProvider) {
    return new SystemTimeChangedBroadcastReceiver_MembersInjector(timePersistenceProvider);
  }

  @Override
  public void injectMembers(SystemTimeChangedBroadcastReceiver instance) {
    injectTimePersistence(instance, timePersistenceProvider.get());
  }

  /**
   * Assigns the field directly, so it must stay non-private and reachable from this package;
   * making it private or renaming it breaks this line. Until this runs, the receiver's
   * timePersistence keeps its default null.
   */
  public static void injectTimePersistence(SystemTimeChangedBroadcastReceiver instance,
      TimePersistence timePersistence) {
    instance.timePersistence = timePersistence;
  }
}

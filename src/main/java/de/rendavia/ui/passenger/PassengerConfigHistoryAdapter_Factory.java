/*
 * Supplies PassengerConfigHistoryAdapter instances for injection; the adapter needs no
 * dependencies, so one shared factory INSTANCE serves every request, while get() and both static
 * helpers build a new adapter on every call.
 */
package de.rendavia.ui.passenger;

import dagger.internal.Factory;

public final class PassengerConfigHistoryAdapter_Factory implements Factory<PassengerConfigHistoryAdapter> {
  private static final PassengerConfigHistoryAdapter_Factory INSTANCE = new PassengerConfigHistoryAdapter_Factory();

  @Override
  public PassengerConfigHistoryAdapter get() {
    return provideInstance();
  }

  public static PassengerConfigHistoryAdapter provideInstance() {
    return new PassengerConfigHistoryAdapter();
  }

  public static PassengerConfigHistoryAdapter_Factory create() {
    return INSTANCE;
  }

  public static PassengerConfigHistoryAdapter newPassengerConfigHistoryAdapter() {
    return new PassengerConfigHistoryAdapter();
  }
}

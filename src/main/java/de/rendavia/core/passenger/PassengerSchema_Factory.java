/*
 * Supplies PassengerSchema objects. The factory holds no state, so create always returns one
 * shared factory, while get and newPassengerSchema each build a new schema.
 */
package de.rendavia.core.passenger;

import dagger.internal.Factory;

public final class PassengerSchema_Factory implements Factory<PassengerSchema> {
  private static final PassengerSchema_Factory INSTANCE = new PassengerSchema_Factory();

  @Override
  public PassengerSchema get() {
    return provideInstance();
  }

  public static PassengerSchema provideInstance() {
    return new PassengerSchema();
  }

  public static PassengerSchema_Factory create() {
    return INSTANCE;
  }

  public static PassengerSchema newPassengerSchema() {
    return new PassengerSchema();
  }
}

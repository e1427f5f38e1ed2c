/*
 * Supplies PassengerChoiceAdapter instances to dagger through the adapter's no-argument
 * constructor. create returns one shared stateless factory, while get, provideInstance and
 * newPassengerChoiceAdapter each build a new adapter.
 */
package de.rendavia.ui.productconfig.passenger;

import dagger.internal.Factory;

public final class PassengerChoiceAdapter_Factory implements Factory<PassengerChoiceAdapter> {
  private static final PassengerChoiceAdapter_Factory INSTANCE = new PassengerChoiceAdapter_Factory();

  @Override
  public PassengerChoiceAdapter get() {
    return provideInstance();
  }

  public static PassengerChoiceAdapter provideInstance() {
    return new PassengerChoiceAdapter();
  }

  public static PassengerChoiceAdapter_Factory create() {
    return INSTANCE;
  }

  public static PassengerChoiceAdapter newPassengerChoiceAdapter() {
    return new PassengerChoiceAdapter();
  }
}

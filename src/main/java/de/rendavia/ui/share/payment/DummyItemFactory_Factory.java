/*
 * Dagger factory for DummyItemFactory. Since there is nothing to inject, create() returns one
 * shared factory, while get() and the static helpers each construct a new DummyItemFactory.
 */
package de.rendavia.ui.share.payment;

import dagger.internal.Factory;

public final class DummyItemFactory_Factory implements Factory<DummyItemFactory> {
  private static final DummyItemFactory_Factory INSTANCE = new DummyItemFactory_Factory();

  @Override
  public DummyItemFactory get() {
    return provideInstance();
  }

  public static DummyItemFactory provideInstance() {
    return new DummyItemFactory();
  }

  public static DummyItemFactory_Factory create() {
    return INSTANCE;
  }

  public static DummyItemFactory newDummyItemFactory() {
    return new DummyItemFactory();
  }
}

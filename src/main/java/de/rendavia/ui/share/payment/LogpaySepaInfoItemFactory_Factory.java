/*
 * Dagger factory for LogpaySepaInfoItemFactory. Since there is nothing to inject, create() returns
 * one shared factory, while get() and both static helpers each build a new
 * LogpaySepaInfoItemFactory.
 */
package de.rendavia.ui.share.payment;

import dagger.internal.Factory;

public final class LogpaySepaInfoItemFactory_Factory implements Factory<LogpaySepaInfoItemFactory> {
  private static final LogpaySepaInfoItemFactory_Factory INSTANCE = new LogpaySepaInfoItemFactory_Factory();

  @Override
  public LogpaySepaInfoItemFactory get() {
    return provideInstance();
  }

  public static LogpaySepaInfoItemFactory provideInstance() {
    return new LogpaySepaInfoItemFactory();
  }

  public static LogpaySepaInfoItemFactory_Factory create() {
    return INSTANCE;
  }

  public static LogpaySepaInfoItemFactory newLogpaySepaInfoItemFactory() {
    return new LogpaySepaInfoItemFactory();
  }
}

/*
 * Produces SystemWrapper objects, which take no dependencies.
 */
package de.rendavia.core.client.time;

import dagger.internal.Factory;

public final class SystemWrapper_Factory implements Factory<SystemWrapper> {
  /**
   * One shared factory is enough because it holds no state; create() hands out this instance, yet
   * get() still builds a new SystemWrapper per call.
   */
  private static final SystemWrapper_Factory INSTANCE = new SystemWrapper_Factory();

  @Override
  public SystemWrapper get() {
    return provideInstance();
  }

  public static SystemWrapper provideInstance() {
    return new SystemWrapper();
  }

  public static SystemWrapper_Factory create() {
    return INSTANCE;
  }

  public static SystemWrapper newSystemWrapper() {
    return new SystemWrapper();
  }
}

/*
 * Creates Base64BitmapHelper, which has no dependencies. A single shared factory therefore serves
 * every caller, and each get still returns a new helper.
 */
package de.rendavia.ui.ticket;

import dagger.internal.Factory;

public final class Base64BitmapHelper_Factory implements Factory<Base64BitmapHelper> {
  /**
   * Holds no state, so create can hand out this same instance each time.
   */
  private static final Base64BitmapHelper_Factory INSTANCE = new Base64BitmapHelper_Factory();

  @Override
  public Base64BitmapHelper get() {
    return provideInstance();
  }

  public static Base64BitmapHelper provideInstance() {
    return new Base64BitmapHelper();
  }

  public static Base64BitmapHelper_Factory create() {
    return INSTANCE;
  }

  public static Base64BitmapHelper newBase64BitmapHelper() {
    return new Base64BitmapHelper();
  }
}

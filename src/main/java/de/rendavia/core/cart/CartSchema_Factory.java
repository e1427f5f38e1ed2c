/*
 * Dagger factory for CartSchema. It has no dependencies, so every create call returns one shared
 * factory, yet each get builds a new schema.
 */
package de.rendavia.core.cart;

import dagger.internal.Factory;

public final class CartSchema_Factory implements Factory<CartSchema> {
  private static final CartSchema_Factory INSTANCE = new CartSchema_Factory();

  @Override
  public CartSchema get() {
    return provideInstance();
  }

  public static CartSchema provideInstance() {
    return new CartSchema();
  }

  public static CartSchema_Factory create() {
    return INSTANCE;
  }

  public static CartSchema newCartSchema() {
    return new CartSchema();
  }
}

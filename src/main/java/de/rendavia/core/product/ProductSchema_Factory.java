/*
 * Supplies ProductSchema instances for dependency injection. create returns one shared, stateless
 * factory, while get, provideInstance and newProductSchema each construct a new schema.
 */
package de.rendavia.core.product;

import dagger.internal.Factory;

public final class ProductSchema_Factory implements Factory<ProductSchema> {
  private static final ProductSchema_Factory INSTANCE = new ProductSchema_Factory();

  @Override
  public ProductSchema get() {
    return provideInstance();
  }

  public static ProductSchema provideInstance() {
    return new ProductSchema();
  }

  public static ProductSchema_Factory create() {
    return INSTANCE;
  }

  public static ProductSchema newProductSchema() {
    return new ProductSchema();
  }
}

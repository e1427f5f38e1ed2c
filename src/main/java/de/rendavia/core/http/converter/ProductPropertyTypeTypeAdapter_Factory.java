/*
 * Supplies ProductPropertyTypeTypeAdapter instances. The adapter has no dependencies, so create()
 * returns one shared factory INSTANCE, while get() and both static helpers each construct a new
 * adapter.
 */
package de.rendavia.core.http.converter;

import dagger.internal.Factory;

public final class ProductPropertyTypeTypeAdapter_Factory implements Factory<ProductPropertyTypeTypeAdapter> {
  private static final ProductPropertyTypeTypeAdapter_Factory INSTANCE = new ProductPropertyTypeTypeAdapter_Factory();

  @Override
  public ProductPropertyTypeTypeAdapter get() {
    return provideInstance();
  }

  public static ProductPropertyTypeTypeAdapter provideInstance() {
    return new ProductPropertyTypeTypeAdapter();
  }

  public static ProductPropertyTypeTypeAdapter_Factory create() {
    return INSTANCE;
  }

  public static ProductPropertyTypeTypeAdapter newProductPropertyTypeTypeAdapter() {
    return new ProductPropertyTypeTypeAdapter();
  }
}

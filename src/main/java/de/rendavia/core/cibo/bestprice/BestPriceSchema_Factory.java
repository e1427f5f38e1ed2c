/*
 * Supplies BestPriceSchema to Dagger. The factory holds no state, so create always hands out one
 * shared instance, while each get or provideInstance builds a new schema.
 */
package de.rendavia.core.cibo.bestprice;

import dagger.internal.Factory;

public final class BestPriceSchema_Factory implements Factory<BestPriceSchema> {
  private static final BestPriceSchema_Factory INSTANCE = new BestPriceSchema_Factory();

  @Override
  public BestPriceSchema get() {
    return provideInstance();
  }

  public static BestPriceSchema provideInstance() {
    return new BestPriceSchema();
  }

  public static BestPriceSchema_Factory create() {
    return INSTANCE;
  }

  public static BestPriceSchema newBestPriceSchema() {
    return new BestPriceSchema();
  }
}

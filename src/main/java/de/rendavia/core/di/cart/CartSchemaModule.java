/*
 * Adds CartSchema to the multibound set of SqliteSchema instances, so any consumer of that set
 * receives it.
 */
package de.rendavia.core.di.cart;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoSet;

import de.rendavia.core.cart.CartSchema;
import de.rendavia.core.db.SqliteSchema;

@Module
public abstract class CartSchemaModule {

	@Binds
	@IntoSet
	abstract SqliteSchema bindSchema(CartSchema schema);
}

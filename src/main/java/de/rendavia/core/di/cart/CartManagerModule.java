/*
 * Binds CartManager to CartManagerImpl, and its includes pull in the cart schema and temp-order
 * property mapper bindings.
 */
package de.rendavia.core.di.cart;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.cart.CartManager;
import de.rendavia.core.cart.CartManagerImpl;

@Module(includes = {CartSchemaModule.class, TempOrderPropertyMapperModule.class})
public abstract class CartManagerModule {

	@Binds
	abstract CartManager bindCartManager(CartManagerImpl impl);
}

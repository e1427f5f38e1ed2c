/*
 * Calls ProductManagerImpl's injected init method on a given instance, which starts that manager's
 * first update; injectMembers and injectInit do the same.
 */
package de.rendavia.core.product;

import dagger.MembersInjector;

public final class ProductManagerImpl_MembersInjector implements MembersInjector<ProductManagerImpl> {
	public static MembersInjector<ProductManagerImpl> create() {
		return new ProductManagerImpl_MembersInjector();
	}

	@Override
	public void injectMembers(ProductManagerImpl instance) {
		injectInit(instance);
	}

	public static void injectInit(ProductManagerImpl instance) {
		instance.init();
	}
}

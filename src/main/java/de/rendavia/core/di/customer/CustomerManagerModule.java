/*
 * Binds CustomerManagerImpl as CustomerManager and, through @IntoSet, adds it to the
 * Set<ApplicationFocusListener> multibinding. Both bindings share one instance only if
 * CustomerManagerImpl is scoped.
 */
package de.rendavia.core.di.customer;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoSet;

import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.customer.CustomerManager;
import de.rendavia.core.customer.CustomerManagerImpl;

/**
 * WARNING: don't forget to install {@link CustomerManagerImpl} dependencies
 */
@Module
public interface CustomerManagerModule {
	@Binds
	@IntoSet
	ApplicationFocusListener bindFocusListener(CustomerManagerImpl manager);

	@Binds
	CustomerManager bindManager(CustomerManagerImpl manager);
}

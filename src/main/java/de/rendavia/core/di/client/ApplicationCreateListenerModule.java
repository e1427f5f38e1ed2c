/*
 * Declares the ApplicationCreateListener set with Multibinds, so it resolves to an empty set when
 * nothing contributes.
 */
package de.rendavia.core.di.client;

import dagger.Module;
import dagger.multibindings.Multibinds;

import de.rendavia.core.client.ApplicationCreateListener;

import java.util.Set;

@Module
public interface ApplicationCreateListenerModule {

	@Multibinds
	Set<ApplicationCreateListener> multibindCreateListener();
}

/*
 * Implements Dagger's Factory for StationFieldDelegateFactory by holding seven providers and
 * passing them to a new StationFieldDelegateFactory on each get(). The providers are never called
 * here; they are handed on as is, so collaborators are fetched only when a delegate is created.
 * The static create wraps the providers in this Factory. provideInstance and
 * newStationFieldDelegateFactory build the product directly and do the same thing. Null providers
 * are stored here without checks and are only rejected when the product's constructor checks them
 * during get().
 */
package de.rendavia.ui.share.widget.delegate;

import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.rendavia.core.station.SurroundingStationManager;
import de.rendavia.core.text.TextManager;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.perm.PermissionManager;

import javax.inject.Provider;

public final class StationFieldDelegateFactory_Factory implements Factory<StationFieldDelegateFactory> {
	private final Provider<ActionRegistry> actionRegistryProvider;
	private final Provider<Gson> gsonProvider;
	private final Provider<TextManager> textManagerProvider;
	private final Provider<SurroundingStationManager> stationManagerProvider;
	private final Provider<PermissionManager> permissionManagerProvider;
	private final Provider<Lifecycle> lifecycleProvider;
	private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

	/**
	 * Stores the providers as given, with no null checks.
	 */
	public StationFieldDelegateFactory_Factory(final Provider<ActionRegistry> actionRegistryProvider, final Provider<Gson> gsonProvider, final Provider<TextManager> textManagerProvider, final Provider<SurroundingStationManager> stationManagerProvider, final Provider<PermissionManager> permissionManagerProvider, final Provider<Lifecycle> lifecycleProvider, final Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
		this.actionRegistryProvider = actionRegistryProvider;
		this.gsonProvider = gsonProvider;
		this.textManagerProvider = textManagerProvider;
		this.stationManagerProvider = stationManagerProvider;
		this.permissionManagerProvider = permissionManagerProvider;
		this.lifecycleProvider = lifecycleProvider;
		this.localBroadcastManagerProvider = localBroadcastManagerProvider;
	}

	@Override
	public StationFieldDelegateFactory get() {
		// Builds a new StationFieldDelegateFactory on every call; nothing is cached here.
		return provideInstance(actionRegistryProvider, gsonProvider, textManagerProvider, stationManagerProvider, permissionManagerProvider, lifecycleProvider, localBroadcastManagerProvider);
	}

	/**
	 * The parameter order must match StationFieldDelegateFactory's constructor, where neighbouring
	 * parameters are all Provider types.
	 */
	public static StationFieldDelegateFactory provideInstance(final Provider<ActionRegistry> actionRegistryProvider, final Provider<Gson> gsonProvider, final Provider<TextManager> textManagerProvider, final Provider<SurroundingStationManager> stationManagerProvider, final Provider<PermissionManager> permissionManagerProvider, final Provider<Lifecycle> lifecycleProvider, final Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
		return new StationFieldDelegateFactory(actionRegistryProvider, gsonProvider, textManagerProvider, stationManagerProvider, permissionManagerProvider, lifecycleProvider, localBroadcastManagerProvider);
	}

	/**
	 * Returns the Factory wrapper, not the product; call get() on it to build a
	 * StationFieldDelegateFactory.
	 */
	public static StationFieldDelegateFactory_Factory create(final Provider<ActionRegistry> actionRegistryProvider, final Provider<Gson> gsonProvider, final Provider<TextManager> textManagerProvider, final Provider<SurroundingStationManager> stationManagerProvider, final Provider<PermissionManager> permissionManagerProvider, final Provider<Lifecycle> lifecycleProvider, final Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
		return new StationFieldDelegateFactory_Factory(actionRegistryProvider, gsonProvider, textManagerProvider, stationManagerProvider, permissionManagerProvider, lifecycleProvider, localBroadcastManagerProvider);
	}

	/**
	 * Builds the same product as provideInstance from the same seven providers.
	 */
	public static StationFieldDelegateFactory newStationFieldDelegateFactory(final Provider<ActionRegistry> actionRegistryProvider, final Provider<Gson> gsonProvider, final Provider<TextManager> textManagerProvider, final Provider<SurroundingStationManager> stationManagerProvider, final Provider<PermissionManager> permissionManagerProvider, final Provider<Lifecycle> lifecycleProvider, final Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
		return new StationFieldDelegateFactory(actionRegistryProvider, gsonProvider, textManagerProvider, stationManagerProvider, permissionManagerProvider, lifecycleProvider, localBroadcastManagerProvider);
	}
}

/*
 * Makes PassengerConfigActivityComponent a child of the installing component and puts its builder
 * in a map of TargetingComponentBuilder entries under the key PassengerConfigActivity.class, so it
 * can be looked up by target class.
 */
package de.rendavia.ui.di.passenger;

import dagger.Binds;
import dagger.multibindings.IntoMap;

import de.rendavia.core.client.injector.TargetingComponentBuilder;
import de.rendavia.core.di.client.TargetKey;
import de.rendavia.ui.passenger.PassengerConfigActivity;

@dagger.Module(subcomponents = PassengerConfigActivityComponent.class)
public abstract class PassengerConfigActivityModule {
    @Binds
    @IntoMap
    @TargetKey(PassengerConfigActivity.class)
    abstract TargetingComponentBuilder<?> bindBuilder(PassengerConfigActivityComponent.Builder builder);
}

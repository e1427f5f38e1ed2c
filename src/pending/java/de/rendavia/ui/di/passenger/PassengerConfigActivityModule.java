package de.rendavia.ui.di.passenger;

import dagger.Binds;
import dagger.multibindings.IntoMap;

import de.rendavia.core.client.injector.TargetingComponentBuilder;

/**
 * Declaring the subcomponent here lets Dagger supply its Builder to bindBuilder below.
 */
@dagger.Module(subcomponents = PassengerConfigActivityComponent.class)
public abstract class PassengerConfigActivityModule {
    @Binds
    @IntoMap
    abstract TargetingComponentBuilder<?> bindBuilder(PassengerConfigActivityComponent.Builder builder);
}

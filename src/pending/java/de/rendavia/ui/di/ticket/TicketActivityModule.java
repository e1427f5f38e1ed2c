package de.rendavia.ui.di.ticket;

import dagger.Binds;
import dagger.multibindings.IntoMap;

import de.rendavia.core.client.injector.TargetingComponentBuilder;

/**
 * Makes TicketActivityComponent a subcomponent of whichever component installs this module.
 */
@dagger.Module(subcomponents = TicketActivityComponent.class)
public abstract class TicketActivityModule {

    @Binds
    @IntoMap
    abstract TargetingComponentBuilder<?> bindBuilder(TicketActivityComponent.Builder builder);
}

/*
 * Registers the TicketActivityComponent builder in a map keyed by the TicketActivity class, so a
 * lookup by target class can create that subcomponent.
 */
package de.rendavia.ui.di.ticket;

import dagger.Binds;
import dagger.multibindings.IntoMap;

import de.rendavia.core.client.injector.TargetingComponentBuilder;
import de.rendavia.core.di.client.TargetKey;
import de.rendavia.ems.ticket.TicketActivity;

@dagger.Module(subcomponents = TicketActivityComponent.class)
public abstract class TicketActivityModule {

    @Binds
    @IntoMap
    @TargetKey(TicketActivity.class)
    abstract TargetingComponentBuilder<?> bindBuilder(TicketActivityComponent.Builder builder);
}

/*
 * Builds the Dagger subcomponent that injects a TicketActivity. Its builder takes the activity
 * instance. The inner module exposes that instance as AppCompatActivity and adds
 * VdvTicketViewModel to a class-keyed ViewModel map. The shared activity module and the
 * error-handling module are installed alongside.
 */
package de.rendavia.ui.di.ticket;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.multibindings.IntoMap;

import de.rendavia.core.client.injector.TargetingComponent;
import de.rendavia.core.client.injector.TargetingComponentBuilder;
import de.rendavia.ems.ticket.TicketActivity;
import de.rendavia.ui.di.errors.ExceptionUiHandlerModule;
import de.rendavia.ui.di.share.AppCompatActivityModule;
import de.rendavia.ui.ticket.VdvTicketViewModel;
import de.rendavia.ui.di.share.viewmodel.ViewModelKey;

@Subcomponent(modules = {
        AppCompatActivityModule.class,
        TicketActivityComponent.InnerModule.class,
        ExceptionUiHandlerModule.class
})
public interface TicketActivityComponent extends TargetingComponent<TicketActivity> {

    @dagger.Module(includes = {
            AppCompatActivityModule.class
    })
    interface InnerModule {

        // Adds VdvTicketViewModel to the multibound ViewModel map under its own class key, so a
        // map-based lookup can create it for this activity.
        @Binds
        @IntoMap
        @ViewModelKey(VdvTicketViewModel.class)
        ViewModel bindPresenter(VdvTicketViewModel viewModel);

        // Any binding that asks for AppCompatActivity receives the TicketActivity passed to the
        // builder.
        @Binds
        AppCompatActivity appCompatActivity(TicketActivity activity);
    }

    @Subcomponent.Builder
    interface Builder extends TargetingComponentBuilder<TicketActivityComponent> {
        /**
         * Must be called before build so that the activity instance is bound in the graph.
         */
        @BindsInstance
        Builder activity(TicketActivity activity);
    }
}

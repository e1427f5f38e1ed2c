/*
 * Dagger module that pulls in the action-registry and view-model modules and exposes the
 * ticket-pager switch as a boolean named IS_TICKET_PAGER_ACTIVE.
 */
package de.rendavia.ui.di;

import dagger.Module;
import dagger.Provides;

import de.rendavia.ems.ui.BuildConfig;
import de.rendavia.ui.di.share.action.ActionRegistryModule;
import de.rendavia.ui.di.share.viewmodel.ViewModelModule;

import javax.inject.Named;

@Module(includes = {ActionRegistryModule.class, ViewModelModule.class})
public class MobileShopUiModule {
    @Provides
    @Named("IS_TICKET_PAGER_ACTIVE")
    static boolean provideTicketPagerActive() {
        // Read from BuildConfig, so the value is fixed for each build.
        return BuildConfig.IS_TICKET_PAGER_ACTIVE;
    }
}

package de.rendavia.core.di;

import de.rendavia.core.di.account.AuthManagerModule;
import de.rendavia.core.di.client.AssetsConfigModule;
import de.rendavia.core.di.client.ClientConfigModule;
import de.rendavia.core.di.client.LocalBroadcastManagerModule;
import de.rendavia.core.di.client.MainHandlerModule;
import de.rendavia.core.di.client.SystemTimeChangedBroadcastReceiverModule;
import de.rendavia.core.di.client.TimeSourceImplModule;
import de.rendavia.core.di.http.InterceptorModule;
import de.rendavia.core.di.share.rx.EmsSchedulersModule;

/**
 * Contains all modules that need to be registered for a project
 * that uses the core.
 */
@dagger.Module(includes = {
        ClientConfigModule.class,
        AssetsConfigModule.class,
        LocalBroadcastManagerModule.class,
        TimeSourceImplModule.class,
        SystemTimeChangedBroadcastReceiverModule.class,
        MainHandlerModule.class,
        InterceptorModule.class,
        AuthManagerModule.class,
        EmsSchedulersModule.class
})
public class MobileShopCoreModule {
    // no impl
}

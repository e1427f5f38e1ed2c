/*
 * Binds LoginManager to LoginManagerImpl. It includes the Gson, safe-storage and local-broadcast
 * modules, so their bindings are present in any component that installs this module.
 */
package de.rendavia.core.di.sso;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.di.client.GsonModule;
import de.rendavia.core.di.client.LocalBroadcastManagerModule;
import de.rendavia.core.di.storage.SafeStorageModule;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.core.sso.LoginManagerImpl;

@Module(
        includes = {
                GsonModule.class,
                SafeStorageModule.class,
                LocalBroadcastManagerModule.class})
public interface LoginManagerModule {

    @Binds
    LoginManager bindLoginManager(LoginManagerImpl loginManager);
}

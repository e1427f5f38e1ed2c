package testhost;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import stubs.attestation.DeviceKeyStore;

/**
 * The host's part that Robolectric leaves out: a device has its keystore (the AndroidKeyStore
 * provider) before any app starts. This plugin (registered in META-INF/services) puts the stand-in
 * in place for every test, since App.onCreate configures the ticketing module, whose session store
 * and navigation drawer use it.
 */
public final class KeystoreFirst implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        DeviceKeyStore.install();
    }
}

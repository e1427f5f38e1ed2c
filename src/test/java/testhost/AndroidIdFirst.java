package testhost;

import android.provider.Settings;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part that Robolectric leaves out: a device has its id (Settings.Secure.ANDROID_ID)
 * before any app starts. This plugin (registered in META-INF/services) gives the host's device one
 * for every run, before App.onCreate starts the shop library, which derives its client and device id
 * and its storage key from it. No content resolver exists yet; the host's settings store takes the
 * value without one.
 */
public final class AndroidIdFirst implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5a3c0ffee0d15ea5");
    }
}

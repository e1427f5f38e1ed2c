package testhost;

import java.lang.reflect.Field;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part that Robolectric leaves out: on a device every start is a new process, so a
 * library's process-wide singleton starts empty. Robolectric resets the framework's own state
 * between tests but not a library's; this plugin (registered in META-INF/services) drops the one
 * that carries receivers of an earlier test's screens into the next: LocalBroadcastManager.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field instance = Class.forName("androidx.localbroadcastmanager.content.LocalBroadcastManager")
                    .getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

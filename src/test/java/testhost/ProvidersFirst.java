package testhost;

import java.lang.reflect.Method;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.inject.Injector;

/**
 * The host's part that Robolectric leaves out: Android creates the manifest's content providers
 * (here Firebase's FirebaseInitProvider) before Application.onCreate. Robolectric 4.18.1 can do the
 * same, but only when its test environment is told to; this plugin (registered in
 * META-INF/services) tells it for every test.
 */
public final class ProvidersFirst implements TestEnvironmentLifecyclePlugin {
    private final Injector injector;

    public ProvidersFirst(Injector injector) {
        this.injector = injector;
    }

    @Override
    public void onSetupApplicationState() {
        try {
            TestEnvironment environment = injector.getInstance(TestEnvironment.class);
            Method setter = environment.getClass().getMethod("setInstallContentProviders", boolean.class);
            setter.invoke(environment, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

package testhost;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Lazy;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part that Robolectric leaves out: on a device every start is a new process, so a
 * library's process-wide singleton starts empty. Robolectric resets the framework's own state
 * between tests but not a library's; this plugin (registered in META-INF/services) drops the one
 * that carries receivers of an earlier test's screens into the next: LocalBroadcastManager, and
 * frees Compose's main-thread dispatcher (AndroidUiDispatcher.Main): it posts one looper message for
 * all its queued work and posts again only after that message ran, so when Robolectric empties the
 * main looper after a test that left work queued, no effect (LaunchedEffect) of a later test runs.
 * The earlier test's queued work goes with its looper messages, and with it Compose's snapshot
 * manager is started anew (see restartGlobalSnapshotManager). It also empties the device-attestation
 * client's cache of instances (MoticsFactory), each bound to the attestation backend of its test.
 * A process starts with a default handler for uncaught exceptions, which the app's and Crashlytics'
 * handlers hand on to and which ends only that process; here it prints the exception, as the JVM does,
 * so that an earlier test's leftover background work cannot end the whole test run.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            e.printStackTrace();
        });
        try {
            Field instance = Class.forName("androidx.localbroadcastmanager.content.LocalBroadcastManager")
                    .getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            ((Collection<?>) field(Class.forName("de.cydenor.etmo.api.MoticsFactory"), "moticsList").get(null)).clear();
            Class<?> type = Class.forName("androidx.compose.ui.platform.AndroidUiDispatcher");
            Lazy<?> main = (Lazy<?>) field(type, "Main$delegate").get(null);
            if (main.isInitialized()) {
                Object dispatcher = ((CoroutineContext) main.getValue()).get(ContinuationInterceptor.Key);
                synchronized (field(type, "lock").get(dispatcher)) {
                    ((Collection<?>) field(type, "toRunTrampolined").get(dispatcher)).clear();
                    ((Collection<?>) field(type, "toRunOnFrame").get(dispatcher)).clear();
                    field(type, "scheduledTrampolineDispatch").setBoolean(dispatcher, false);
                    field(type, "scheduledFrameDispatch").setBoolean(dispatcher, false);
                }
                restartGlobalSnapshotManager();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Compose's GlobalSnapshotManager starts once a process: a coroutine on AndroidUiDispatcher.Main that
     * sends the apply notifications of state written outside a composition (a screen's loaded data),
     * woken by a global write observer that wakes it once until it has run. When the work dropped above
     * held that wake-up, the coroutine never runs again and no later screen shows such a write; so the
     * observer goes and the manager starts anew with the next composition, as in a new process.
     */
    private static void restartGlobalSnapshotManager() throws ReflectiveOperationException {
        Class<?> manager = Class.forName("androidx.compose.ui.platform.GlobalSnapshotManager");
        Class<?> snapshots = Class.forName("androidx.compose.runtime.snapshots.SnapshotKt");
        synchronized (field(snapshots, "lock").get(null)) {
            Field observers = field(snapshots, "globalWriteObservers");
            List<Object> kept = new ArrayList<>((List<?>) observers.get(null));
            kept.removeIf(observer -> observer.getClass().getName().startsWith(manager.getName()));
            observers.set(null, kept);
        }
        ((AtomicBoolean) field(manager, "sent").get(null)).set(false);
        ((AtomicBoolean) field(manager, "started").get(null)).set(false);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

/*
 * Builds StationFieldDelegate instances for a FieldIdent and a view. get() is called on each of
 * the seven injected providers at every create call. The constructor null-checks the providers as
 * indices 1 to 7. create checks ident and view as 1 and 2 and the provider results as 3 to 9, so
 * the same collaborator reports different indices: a null Gson provider gives index 2, but a Gson
 * provider returning null gives index 4.
 */
package de.rendavia.ui.share.widget.delegate;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.station.SurroundingStationManager;
import de.rendavia.core.text.TextManager;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.perm.PermissionManager;

import javax.inject.Inject;
import javax.inject.Provider;

public class StationFieldDelegateFactory {

    private final Provider<ActionRegistry> actionRegistryProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<TextManager> textManagerProvider;
    private final Provider<SurroundingStationManager> stationManagerProvider;
    private final Provider<PermissionManager> permissionManagerProvider;
    private final Provider<Lifecycle> lifecycleProvider;
    private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

    @Inject
    public StationFieldDelegateFactory(Provider<ActionRegistry> actionRegistryProvider, Provider<Gson> gsonProvider, final Provider<TextManager> textManagerProvider, final Provider<SurroundingStationManager> stationManagerProvider, final Provider<PermissionManager> permissionManagerProvider, final Provider<Lifecycle> lifecycleProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
        this.actionRegistryProvider = checkNotNull(actionRegistryProvider, 1);
        this.gsonProvider = checkNotNull(gsonProvider, 2);
        this.textManagerProvider = checkNotNull(textManagerProvider, 3);
        this.stationManagerProvider = checkNotNull(stationManagerProvider, 4);
        this.permissionManagerProvider = checkNotNull(permissionManagerProvider, 5);
        this.lifecycleProvider = checkNotNull(lifecycleProvider, 6);
        this.localBroadcastManagerProvider = checkNotNull(localBroadcastManagerProvider, 7);
    }

    public StationFieldDelegate create(@NonNull FieldIdent ident, @NonNull View view) {
        // The argument order must match the StationFieldDelegate constructor's parameter order,
        // since adjacent parameters are not all of distinct types.
        return new StationFieldDelegate(
                checkNotNull(ident, 1), checkNotNull(view, 2), checkNotNull(
                actionRegistryProvider.get(), 3), checkNotNull(
                gsonProvider.get(), 4), checkNotNull(
                textManagerProvider.get(), 5), checkNotNull(
                stationManagerProvider.get(), 6), checkNotNull(
                permissionManagerProvider.get(), 7), checkNotNull(
                lifecycleProvider.get(), 8), checkNotNull(
                localBroadcastManagerProvider.get(), 9));
    }

    /**
     * Returns arg unchanged, or throws a NullPointerException whose message ends in the 1-based
     * index passed by the caller.
     */
    private static <T> T checkNotNull(T arg, int index) {
        if (arg == null) {
            throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + index);
        }
        return arg;
    }

}

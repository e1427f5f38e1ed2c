/*
 * Asynchronous cleanup contract: executeTask receives manifests whose assets must be kept, and the
 * callback reports completion.
 */
package de.rendavia.core.assetpipe.task;

import de.rendavia.core.model.assetpipe.AssetManifest;

public interface AssetCleanupTask {

    void setCallback(Callback callback);
    void executeTask(AssetManifest... leaveUntouched);

    interface Callback {
        void onCleanupFinished(AssetCleanupTask task);
    }
}

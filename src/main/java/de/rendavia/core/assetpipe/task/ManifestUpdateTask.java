package de.rendavia.core.assetpipe.task;

import de.rendavia.core.model.assetpipe.AssetManifest;

import retrofit2.Response;

/**
 * Asset manifest update task.
 */
public interface ManifestUpdateTask {

    void setCallback(Callback callback);

    /**
     * After cancel(), neither the onUpdateSuccess() nor the onUpdateFailed() callback will be called.
     *
     * @param manifest
     *         The manifest from a previous run. The task will not read the stored manifest.
     */
    void setStoredManifest(AssetManifest manifest);

    /**
     * Runs on the thread pool; AsyncTask delivers the callbacks on the main thread.
     */
    void executeTask();

    interface Callback {
        /**
         * Called only when the manifest was read from the database, before any network request.
         */
        void onLocalManifestLoaded(ManifestUpdateTask task, AssetManifest manifest);
        void onUpdateSuccess(ManifestUpdateTask task, AssetManifest manifest);
        void onUpdateFailed(ManifestUpdateTask task, Throwable throwable, Response<?> response);
    }
}

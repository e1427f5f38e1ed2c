/*
 * Tracks the asset manifest and each asset's status, and connects the manifest update, cleanup and
 * download steps. init registers as the downloader's listener and starts a ManifestUpdateTask; a
 * successful update installs the manifest here and in AssetDownloader, runs an AssetCleanupTask,
 * and may queue every pending asset. Status queries read the volatile manifest, pollAsset queues
 * downloads, and download outcomes update the matching manifest entry and send a local broadcast.
 * At most one update task runs at a time, and an update requested during a cleanup is deferred
 * until the cleanup finishes.
 */
package de.rendavia.core.assetpipe;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.assetpipe.task.AssetCleanupTask;
import de.rendavia.core.assetpipe.task.ManifestUpdateTask;
import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.model.assetpipe.AssetInfo;
import de.rendavia.core.model.assetpipe.AssetManifest;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import retrofit2.Response;
import de.rendavia.core.di.scope.ApplicationScope;

@ApplicationScope
public class AssetManagerImpl implements AssetDownloader.Listener, AssetManager, AssetCleanupTask.Callback, ManifestUpdateTask.Callback, ApplicationFocusListener {
    @Inject
    TimeSource mTimeSource;
    @Inject
    Provider<ManifestUpdateTask> mTaskProvider;
    @Inject
    Provider<AssetCleanupTask> mCleanupTaskProvider;
    @Inject
    @Named("assets_min_interval")
    long mMinInterval;
    @Inject
    AssetDownloader mDownloader;
    @Inject
    @Named("assets_dir")
    File mAssetsDir;
    @Inject
    LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Non-null exactly while a manifest update runs; cleared by onUpdateSuccess and
     * onUpdateFailed, but not by onLocalManifestLoaded.
     */
    ManifestUpdateTask mUpdateTask;
    /**
     * Volatile so readers on other threads see the latest manifest; readers copy it into a local
     * so checks and lookups use one manifest.
     */
    volatile AssetManifest mManifest;
    private AssetCleanupTask mCleanupTask;
    private boolean mAutoDownloadAll = false;
    /**
     * Set when an update was requested during a cleanup; onCleanupFinished then starts it.
     */
    private boolean mNeedUpdateCheck = false;

    @Inject
    AssetManagerImpl() {
    }

    @Inject
    void init() {
        mDownloader.setListener(this);
        needManifestUpdate();
    }

    @Override
    public void onApplicationFocus() {
        // needManifestUpdate throws while a task exists, so focus during a running update does
        // nothing.
        if (mUpdateTask != null) {
            return;
        }
        // Example: with an interval of 3600000 ms, a manifest updated 10 minutes ago is kept and
        // one updated 2 hours ago triggers an update.
        if (mManifest == null ||
            mTimeSource.getMillis() - mManifest.getUpdateTime() > mMinInterval) {
            needManifestUpdate();
        }
    }

    @Override
    public int getStatus(String id) {
        return getAssetStatus(id);
    }

    @Override
    public int pollAsset(String id) {
        int status = getAssetStatus(id);
        // Only pending assets are queued; the downloader drops ids that are not pending in its own
        // manifest copy.
        if (status == STATUS_PENDING) {
            mDownloader.addPendingDownload(id);
        }
        return status;
    }

    /**
     * While an update runs, a missing manifest or entry counts as pending because the new manifest
     * may contain it; otherwise it is unknown.
     */
    private int getAssetStatus(String id) {
        AssetManifest manifest = mManifest;
        if (manifest == null) {
            if (mUpdateTask != null) {
                return AssetManager.STATUS_PENDING;
            }
            return AssetManager.STATUS_UNKNOWN;
        }
        AssetInfo assetInfo = manifest.getAssets().get(id);
        if (assetInfo == null) {
            if (mUpdateTask != null) {
                return AssetManager.STATUS_PENDING;
            }
            return AssetManager.STATUS_UNKNOWN;
        }
        return assetInfo.getStatus();
    }

    @Override
    public File getFile(String id) {
        AssetManifest manifest = mManifest;
        if (manifest == null) {
            return null;
        }
        AssetInfo info = manifest.getAsset(id);
        if (info == null) {
            return null;
        }

        // A file is returned only for ready assets; a null filename or one resolving outside the
        // assets directory marks the entry invalid, which later getStatus calls see, and an
        // IOException returns null without changing status.
        if (info.getStatus() != STATUS_READY) {
            return null;
        }

        String filename = info.getFilename();
        if (filename == null) {
            info.setStatus(STATUS_INVALID);
            Log.e("Assets", "asset filename turned invalid");
            return null;
        }
        File file = new File(mAssetsDir, filename);
        try {
            String base = mAssetsDir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            if (!file.getCanonicalPath().startsWith(base)) {
                info.setStatus(STATUS_INVALID);
                Log.e("Assets", "asset filename turned invalid");
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    @Override
    public void onUpdateSuccess(ManifestUpdateTask task, AssetManifest result) {
        mManifest = result;
        // The downloader gets the new manifest before any id is queued, so checkStartDownloads
        // resolves ids against it.
        mDownloader.setManifest(mManifest);
        mUpdateTask = null;

        startCleanupTask();

        // Each addPendingDownload posts its own start check, and the downloader limits how many
        // run at once.
        if (mAutoDownloadAll) {
            for (AssetInfo assetInfo : mManifest.getAssets().values()) {
                if (assetInfo.getStatus() == STATUS_PENDING) {
                    mDownloader.addPendingDownload(assetInfo.getIdentifier());
                }
            }
        }
    }

    @Override
    public void onUpdateFailed(ManifestUpdateTask task, Throwable t, Response<?> response) {
        mUpdateTask = null;
    }

    @Override
    public void onLocalManifestLoaded(ManifestUpdateTask task, AssetManifest manifest) {
        // Installs the manifest without clearing mUpdateTask, so the update still counts as
        // running.
        mManifest = manifest;
        mDownloader.setManifest(manifest);
    }

    @Override
    public void onAssetDownloadSuccess(AssetInfo info) {
        AssetInfo myAsset = getMyAsset(info);
        if (myAsset != null) {
            myAsset.setStatus(STATUS_READY);
            notifyStatusChanged(myAsset);
        }
    }

    @Override
    public void onAssetDownloadFailed(AssetInfo info, int result, Throwable t, Response<?> response) {
        // A failure leaves the entry's status unchanged and only broadcasts it.
        AssetInfo myAsset = getMyAsset(info);
        if (myAsset != null) {
            notifyStatusChanged(myAsset);
        }
    }

    @Override
    public void onAssetDownloadInvalid(AssetInfo info, int result) {
        AssetInfo myAsset = getMyAsset(info);
        if (myAsset != null) {
            myAsset.setStatus(STATUS_INVALID);
            notifyStatusChanged(myAsset);
        }
    }

    /**
     * Results apply only to the current manifest's entry: the same object, or one whose hash
     * matches ignoring case; a removed entry or a changed hash yields null and the result is
     * ignored.
     */
    private AssetInfo getMyAsset(AssetInfo externalAsset) {
        if (mManifest == null) {
            return null;
        }
        AssetInfo myAsset = mManifest.getAsset(externalAsset.getIdentifier());
        if (myAsset == null) {
            // asset removed from the manifest during download
            return null;
        }
        if (myAsset == externalAsset) {
            return myAsset;
        }
        if (myAsset.getHash().equalsIgnoreCase(externalAsset.getHash())) {
            return myAsset;
        } else {
            // hash changed during download, the downloaded asset is no longer the current one
            return null;
        }
    }

    @Override
    public void onCleanupFinished(AssetCleanupTask task) {
        mCleanupTask = null;
        if (mNeedUpdateCheck) {
            needManifestUpdate();
        }
    }

    @Override
    public void setAutoDownloadAll(boolean autoDownloadAll) {
        mAutoDownloadAll = autoDownloadAll;
    }

    /**
     * Runs against the current manifest; onCleanupFinished clears the task and runs any deferred
     * update.
     */
    void startCleanupTask() {
        mCleanupTask = mCleanupTaskProvider.get();
        mCleanupTask.setCallback(this);
        mCleanupTask.executeTask(mManifest);
    }

    /**
     * Callers must make sure no update task exists; the stored manifest, possibly null, is handed
     * to the new task.
     */
    private void needManifestUpdate() {
        if (mUpdateTask != null) {
            throw new IllegalStateException();
        }
        if (mCleanupTask != null) {
            // update once the running cleanup has finished
            mNeedUpdateCheck = true;
            return;
        }
        mNeedUpdateCheck = false;
        mUpdateTask = mTaskProvider.get();
        mUpdateTask.setStoredManifest(mManifest);
        mUpdateTask.setCallback(this);
        mUpdateTask.executeTask();
    }

    void notifyStatusChanged(AssetInfo assetInfo) {
        // Receivers get the asset id as EXTRA_ASSET and its status int as EXTRA_STATUS, read after
        // any status change made by the caller.
        Intent intent = new Intent(AssetManager.ACTION_ASSET_STATUS);
        intent.putExtra(AssetManager.EXTRA_ASSET, assetInfo.getIdentifier());
        intent.putExtra(AssetManager.EXTRA_STATUS, assetInfo.getStatus());
        mLocalBroadcastManager.sendBroadcast(intent);
    }
}

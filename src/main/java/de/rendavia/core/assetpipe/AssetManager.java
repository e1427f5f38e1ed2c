package de.rendavia.core.assetpipe;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface AssetManager {
    /**
     * Action for every status broadcast, not only ready. The extras carry the asset id and its
     * status.
     */
    String ACTION_ASSET_STATUS = AssetManager.class.getCanonicalName() + ".READY";
    String EXTRA_ASSET = AssetManager.class.getCanonicalName() + ".ASSET";
    String EXTRA_STATUS = AssetManager.class.getCanonicalName() + ".STATUS";

    /**
     * Status codes returned by getStatus and pollAsset and carried in EXTRA_STATUS.
     */
    int STATUS_READY = 1;
    int STATUS_UNKNOWN = 2;
    int STATUS_PENDING = 3;
    int STATUS_INVALID = 4;

    /**
     * @param id the requested id of the asset
     * @return actual status without triggering any download.
     */
    @AssetStatus
    int getStatus(String id);

    /**
     * Get the asset state and trigger pending downloads.
     * @param id the requested id of the asset
     * @return the status. If it is STATUS_PENDING, then a download is started.
     * Register a BroadcastReceiver.registerListener() and watch for ACTION_ASSET_STATUS.
     */
    @AssetStatus
    int pollAsset(String id);

    /**
     * @param id the id of the asset
     * @return the local file of the asset, or null if not available
     */
    File getFile(String id);

    /**
     * If enabled, assets will download immediately after the manifest was updated.
     * Use only in activities which await asset download.
     * Do not use in regular controller/service methods.
     * Remember to reset to false after the download was finished.
     * @param enabled if true, start downloading all pending assets immediately
     */
    void setAutoDownloadAll(boolean enabled);

    /**
     * Source-only marker for ints that hold one of the STATUS_ values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface AssetStatus {}
}

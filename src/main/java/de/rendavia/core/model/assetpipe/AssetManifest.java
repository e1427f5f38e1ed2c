package de.rendavia.core.model.assetpipe;

import java.util.Map;

public class AssetManifest {

    private String mHash;
    private Map<String, AssetInfo> mAssets;
    private long mUpdateTime;

    public AssetManifest(String hash, Map<String, AssetInfo> assets) {
        mHash = hash;
        // The map is kept as given and must not be null, or getAsset throws.
        mAssets = assets;
    }

    public String getHash() {
        return mHash;
    }

    public Map<String, AssetInfo> getAssets() {
        return mAssets;
    }

    /**
     * Retrieve a specific asset info from the manifest
     * @param name key of the asset in the manifest
     * @return asset info object found inside the manifest or {@code null}
     */
    public AssetInfo getAsset(String name) {
        // Returns null when no asset has this key.
        return mAssets.get(name);
    }

    /**
     * Zero until setUpdateTime is called.
     */
    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        mUpdateTime = updateTime;
    }
}

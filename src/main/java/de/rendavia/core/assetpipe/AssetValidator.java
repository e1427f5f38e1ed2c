/*
 * Sets a status on each asset of a newly received manifest by checking the asset's file under the
 * assets directory against the MD5 hash given in the manifest. validateAssets compares the new
 * manifest with the previous one and re-checks only assets that are new or whose hash changed.
 * Unchanged assets take over the old status without touching the disk. validateAsset resolves the
 * file name against the injected directory, and validateAssetFile streams the file through MD5 and
 * writes the resulting status.
 */
package de.rendavia.core.assetpipe;

import de.rendavia.common.HexUtils;
import de.rendavia.common.IoUtils;
import de.rendavia.core.model.assetpipe.AssetInfo;
import de.rendavia.core.model.assetpipe.AssetManifest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

public class AssetValidator {

    private static final int BUFFER_SIZE = 32768;
    /**
     * An MD5 digest is 16 bytes long, so a manifest hash that decodes to any other length is
     * rejected.
     */
    private static final int MD5_HASH_LENGTH = 16;

    @Inject
    @Named("assets_dir")
    File mAssetsDir;

    @Inject
    AssetValidator() {
    }

    /**
     * newManifest must not be null, and a null oldManifest makes every asset count as new. For
     * example, if asset "a" has the same hash in both manifests its old status is copied; if its
     * hash differs, or the old manifest lacks it, the file is hashed again.
     */
    public void validateAssets(AssetManifest newManifest, AssetManifest oldManifest) {
        for (AssetInfo newAssetInfo : newManifest.getAssets().values()) {
            boolean assetNeedsValidation = false;
            if (oldManifest == null) {
                assetNeedsValidation = true;
            } else {
                AssetInfo oldAssetInfo = oldManifest.getAsset(newAssetInfo.getIdentifier());
                if (oldAssetInfo == null) {
                    assetNeedsValidation = true;
                } else if (!oldAssetInfo.getHash().equals(newAssetInfo.getHash())) {
                    assetNeedsValidation = true;
                } else {
                    // Statuses are written in place on the new manifest's AssetInfo objects;
                    // nothing is returned.
                    newAssetInfo.setStatus(oldAssetInfo.getStatus());
                }
            }
            if (assetNeedsValidation) {
                validateAsset(newAssetInfo);
            }
        }
    }

    void validateAsset(AssetInfo assetInfo) {
        String filename = assetInfo.getFilename();
        if (filename == null) {
            // no file to check
            assetInfo.setStatus(AssetManager.STATUS_INVALID);
            return;
        }
        File file = new File(mAssetsDir, filename);
        validateAssetFile(assetInfo, file);
    }

    private void validateAssetFile(AssetInfo assetInfo, File assetFile) {
        boolean corrupted = false;
        byte[] manifestHash = null;
        try {
            // A hash that cannot be decoded leaves manifestHash null, and the length check below
            // treats that as invalid.
            manifestHash = HexUtils.hexToBytes(assetInfo.getHash());
        } catch (NumberFormatException e) {
            // handled like a missing hash below
        }
        if (manifestHash == null || manifestHash.length != MD5_HASH_LENGTH) {
            // the manifest hash is unusable, so the file cannot be checked
            assetInfo.setStatus(AssetManager.STATUS_INVALID);
            return;
        }
        MessageDigest digest;
        try {
            // Every Java platform is required to support MD5, so this exception is not expected
            // and is rethrown unchecked.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        int byteCount;
        byte[] buffer = new byte[BUFFER_SIZE];
        FileInputStream is = null;
        // A missing or unreadable file raises an IOException, such as FileNotFoundException. That
        // marks the asset corrupted instead of letting the exception escape.
        try {
            is = new FileInputStream(assetFile);
            // read returns -1 at the end of the stream, which ends the loop. An empty file leaves
            // the digest as the MD5 of no bytes, and that value is compared like any other.
            while ((byteCount = is.read(buffer)) > 0) {
                digest.update(buffer, 0, byteCount);
            }
        } catch (IOException e) {
            corrupted = true;
        } finally {
            IoUtils.closeQuietly(is);
        }
        if (!corrupted) {
            // The digest is only finished when reading succeeded, because a partial read would
            // give a meaningless hash.
            byte[] md5 = digest.digest();
            corrupted = !Arrays.equals(manifestHash, md5);
        }
        // 3: unreadable or hash mismatch, 1: file matches the manifest hash
        assetInfo.setStatus(corrupted ? AssetManager.STATUS_PENDING : AssetManager.STATUS_READY);
    }
}

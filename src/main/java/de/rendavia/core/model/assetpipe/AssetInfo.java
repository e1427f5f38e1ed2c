/*
 * Holds one asset's identifier, hash, file name and a mutable integer status, with equality based
 * only on the identifier. A static check turns manifest file names into relative paths or rejects
 * them.
 */
package de.rendavia.core.model.assetpipe;

/**
 * Contains data about an asset from the asset manifest file.
 */
public class AssetInfo {

    private final String mIdentifier;
    private final String mHash;
    private final String mFilename;
    /**
     * Starts at 3 until setStatus changes it.
     */
    private int mStatus = 3;

    public AssetInfo(String identifier, String hash, String filename) {
        mIdentifier = identifier;
        mHash = hash;
        mFilename = filename;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public String getHash() {
        return mHash;
    }

    public String getFilename() {
        return mFilename;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * Strips leading slashes and returns {@code null} for empty names or names that point outside the directory.
     */
    public static String sanitizeFilename(String filename) {
        // Leading slashes are stripped first. For example, "//img/a.png" becomes "img/a.png", and
        // "/../x" becomes "../x", which the next check rejects. A null name throws
        // NullPointerException here.
        if (filename.startsWith("/")) {
            filename = filename.replaceAll("^/+", "");
        }
        if (filename.length() == 0 ||
                ".".equals(filename) ||
                "..".equals(filename) ||
                filename.contains("/../") ||
                filename.startsWith("../") ||
                filename.endsWith("/..") ||
                filename.endsWith("/") ||
                filename.endsWith("/.")
        ) {
            return null;
        }
        return filename;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AssetInfo assetInfo = (AssetInfo) o;
        // Hash, file name and status are ignored, so two entries with the same identifier but
        // different hashes are equal and collide as set members or map keys. A null identifier
        // throws here and in hashCode.
        return mIdentifier.equals(assetInfo.mIdentifier);
    }

    @Override
    public int hashCode() {
        return mIdentifier.hashCode();
    }

    @Override
    public String toString() {
        return AssetInfo.class.getSimpleName() + "{" +
                "mIdentifier='" + mIdentifier + "'" +
                '}';
    }
}

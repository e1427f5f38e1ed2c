package de.rendavia.core.assetpipe.text;

// Manage asset files and provides access to Strings included in asset database files.
// {@link AssetString} is used to derive the correct message.
public interface AssetMessageManager {

    /**
     * Method to get Strings from dynamic asset files.
     *
     * @param assetString {@link AssetString} which contains id, Placeholders and fieldReferenz used to derive correct message string.
     *
     * @return Message String, which is replaced with given placeholders and validated against field reference
     */
    CharSequence getAssetString(AssetString assetString);

}

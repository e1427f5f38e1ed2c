package de.rendavia.core.text;

import androidx.annotation.StringRes;

import de.rendavia.core.assetpipe.text.AssetMessageManager;

/**
 * Provides android resource strings in addition to the asset strings of the {@link AssetMessageManager}.
 */
public interface TextManager extends AssetMessageManager {
    /**
     * Query a string from the android system.
     * @param id the android resource id
     * @param formatArgs the string format args
     */
    CharSequence getResourceString(@StringRes int id, Object... formatArgs);
}

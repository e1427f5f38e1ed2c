/*
 * Serves both kinds of text through one object: Android resource strings come from the injected
 * Context, and asset strings go straight to the injected AssetMessageManager.
 */
package de.rendavia.core.text;

import android.content.Context;

import dagger.Reusable;

import de.rendavia.core.assetpipe.text.AssetMessageManager;
import de.rendavia.core.assetpipe.text.AssetString;

import javax.inject.Inject;

/**
 * Default implementation of {@link TextManager}.
 */
@Reusable
public class TextManagerImpl implements TextManager {

    private final AssetMessageManager mAssetMessageManager;
    private final Context mContext;

    @Inject
    TextManagerImpl(AssetMessageManager assetMessageManager, Context context) {
        mAssetMessageManager = assetMessageManager;
        mContext = context;
    }

    @Override
    public CharSequence getResourceString(int id, Object... formatArgs) {
        // Without format args, getText keeps any styling spans in the resource; with args,
        // getString returns plain formatted text.
        if (formatArgs.length == 0) {
            return mContext.getText(id);
        }
        return mContext.getString(id, formatArgs);
    }

    @Override
    public CharSequence getAssetString(AssetString assetString) {
        return mAssetMessageManager.getAssetString(assetString);
    }
}

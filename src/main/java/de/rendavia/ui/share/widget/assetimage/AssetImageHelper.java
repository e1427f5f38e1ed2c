/*
 * Supplies a listener with an image for an asset identifier and shows a placeholder until the
 * asset file has been decoded. Registered views drive a resumed state. While at least one of them
 * is attached, the helper listens for asset status broadcasts and polls the AssetManager, and a
 * ready asset starts a FileConverterTask whose result comes back through onConversionTaskFinished.
 * When the last view detaches, the receiver is unregistered and a running task is cancelled, so
 * loading starts again on the next attach.
 */
package de.rendavia.ui.share.widget.assetimage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.common.ObjectUtils;
import de.rendavia.core.assetpipe.AssetManager;

import java.io.File;
import java.util.HashSet;

import javax.inject.Inject;
import javax.inject.Provider;

public class AssetImageHelper implements View.OnAttachStateChangeListener, FileConverterTask.Callback {

	public interface Listener {
		public void onImageUpdate(Drawable image);
	}

	private final AssetManager mAssetManager;
	private final LocalBroadcastManager mLocalBroadcastManager;
	private final Provider<FileConverterTask> mTaskProvider;

	private HashSet<View> mAttachedViews;
	private boolean mResumed;
	private Listener mListener;
	private String mAssetIdent;
	private boolean mAssetLoaded;
	private Drawable mPlaceholderImage;
	private FileConverterTask mFileConverterTask;

	@Inject
	AssetImageHelper(final AssetManager assetManager, final LocalBroadcastManager localBroadcastManager,
			final Provider<FileConverterTask> taskProvider) {
		mAssetManager = assetManager;
		mLocalBroadcastManager = localBroadcastManager;
		mTaskProvider = taskProvider;
	}

	/**
	 * Broadcasts are ignored unless their asset extra equals the current identifier. A missing
	 * status reads as -1 and is not treated as ready.
	 */
	final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			if (AssetManager.ACTION_ASSET_STATUS.equals(action)) {
				String assetIdent = intent.getStringExtra(AssetManager.EXTRA_ASSET);
				final int status = intent.getIntExtra(AssetManager.EXTRA_STATUS, -1);

				if (assetIdent.equals(mAssetIdent)) {
					decideOnAssetStatus(status);
				}
			}
		}
	};

	@Override
	public void onConversionTaskFinished(final Drawable drawable) {
		// The image is delivered before the loaded flag is set. After that, resuming or setting
		// the same identifier no longer polls or shows the placeholder.
		notifyImage(drawable);
		mAssetLoaded = true;
	}

	public void registerOnView(final View view) {
		view.addOnAttachStateChangeListener(this);
		// A view that is already attached gets no attach callback, so it is counted right away.
		final boolean isAttached = ViewCompat.isAttachedToWindow(view);
		if (isAttached) {
			onViewAttachedToWindow(view);
		} else {
			setResumed(false);
		}
	}

	@Override
	public void onViewAttachedToWindow(final View v) {
		if (mAttachedViews == null) {
			mAttachedViews = new HashSet<>();
		}
		mAttachedViews.add(v);
		setResumed(true);
	}

	@Override
	public void onViewDetachedFromWindow(final View v) {
		if (mAttachedViews != null) {
			mAttachedViews.remove(v);
			// The set lets several views share one helper, and the helper pauses only when the
			// last of them detaches.
			if (mAttachedViews.size() <= 0) {
				setResumed(false);
			}
		}
	}

	public void setResumed(final boolean resumed) {
		// Acting only on a change keeps each receiver registration paired with one unregistration.
		if (resumed != mResumed) {
			mResumed = resumed;

			if (mResumed) {
				mLocalBroadcastManager.registerReceiver(mReceiver,
						new IntentFilter(AssetManager.ACTION_ASSET_STATUS));

				checkLoadAsset();
				// An image loaded earlier stays in place, so the placeholder is pushed only while
				// nothing has finished loading for this identifier.
				if (!mAssetLoaded) {
					notifyImage(mPlaceholderImage);
				}
			} else {
				mLocalBroadcastManager.unregisterReceiver(mReceiver);

				cancelTask();
			}
		}
	}

	public void setAssetIdentifier(final String ident) {
		// A new identifier drops any running task and shows the placeholder. The same identifier
		// skips this but still polls if nothing has loaded yet.
		if (!ObjectUtils.equal(ident, mAssetIdent)) {
			cancelTask();
			mAssetLoaded = false;
			if (mResumed) {
				notifyImage(mPlaceholderImage);
			}
		}
		mAssetIdent = ident;

		checkLoadAsset();
	}

	private void checkLoadAsset() {
		if (mAssetIdent != null && mResumed && !mAssetLoaded) {
			final int status = mAssetManager.pollAsset(mAssetIdent);
			decideOnAssetStatus(status);
		}
	}

	/**
	 * Pushes null to the listener even while paused, and leaves the receiver registration as it
	 * is.
	 */
	public void clear() {
		mAssetIdent = null;
		mPlaceholderImage = null;
		cancelTask();
		mAssetLoaded = false;
		notifyImage(null);
	}

	public void setPlaceholderImage(final Drawable drawable) {
		mPlaceholderImage = drawable;
		if (mResumed && !mAssetLoaded) {
			notifyImage(mPlaceholderImage);
		}
	}

	// only status 1 starts loading the asset file into a drawable
	private void decideOnAssetStatus(final int status) {
		// A ready asset whose file is null is left alone until a later broadcast or poll.
		// Otherwise the earlier task is cancelled, so only the newest result reaches the listener.
		if (status == AssetManager.STATUS_READY) {
			final File file = mAssetManager.getFile(mAssetIdent);
			if (file != null) {
				cancelTask();
				mFileConverterTask = mTaskProvider.get();
				mFileConverterTask.setListener(this);
				mFileConverterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
				mAssetLoaded = false;
			}
		}
	}

	private void cancelTask() {
		if (mFileConverterTask != null) {
			mFileConverterTask.cancel(true);
			mFileConverterTask = null;
		}
	}

	private void notifyImage(final Drawable drawable) {
		if (mListener != null) {
			mListener.onImageUpdate(drawable);
		}
	}

	public Listener getListener() {
		return mListener;
	}

	/**
	 * A new listener gets no replay of the current image; it receives the next update.
	 */
	public void setListener(final Listener listener) {
		mListener = listener;
	}
}

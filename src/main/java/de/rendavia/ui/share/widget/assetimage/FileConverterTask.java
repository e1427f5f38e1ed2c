/*
 * Decodes an image file into a BitmapDrawable on a background thread and hands the result to a
 * Callback on the main thread. The context supplies the resources for the drawable. Only the first
 * file passed to execute is used, and passing none gives a null result.
 */
package de.rendavia.ui.share.widget.assetimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.File;

import javax.inject.Inject;

public class FileConverterTask extends AsyncTask<File, Void, Drawable> {

	private Context mContext;
	private Callback mListener;

	@Inject
	FileConverterTask(final Context context) {
		mContext = context;
	}

	public void setListener(final Callback listener) {
		mListener = listener;
	}

	@Override
	protected Drawable doInBackground(final File... params) {
		if (params.length > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			final Bitmap bmp = BitmapFactory.decodeFile(params[0].getAbsolutePath(), options);
			return new BitmapDrawable(mContext.getResources(), bmp);
		}
		return null;
	}

	/**
	 * AsyncTask skips this method for a cancelled task, so cancel(true) stops delivery to the
	 * callback.
	 */
	@Override
	protected void onPostExecute(final Drawable drawable) {
		if (mListener != null) {
			mListener.onConversionTaskFinished(drawable);
		}
	}

	public interface Callback {
		void onConversionTaskFinished(final Drawable drawable);
	}
}

package de.rendavia.core.client.file;

import android.content.Context;

import de.rendavia.common.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a raw resource into the cache folder once, then hands out that file on later calls.
 */
public class RawResourceFileAccessor implements FileAccessor {

    private final Context mContext;
    private final int mRawResId;

    public RawResourceFileAccessor(Context context, int rawResId) {
        this.mContext = context;
        this.mRawResId = rawResId;
    }

    /**
     * <p>
     * Returns the local file representation of this resource.
     * </p>
     * <p>
     * This is done by accessing the raw resource with the {@link android.content.res.Resources} and storing its
     * contents in a file in the cacheDir based on the integer resource ID. If the resource
     * was accessed before, it'll return the File reference to the persisted resource. This
     * is done in the cache path ems/res.
     * </p>
     *
     * @return local file representation
     * @throws IOException if accessing the resources or preparing the file fails
     */
    @Override
    public File getAsFile() throws IOException {
        // The file name is the resource id in hex, e.g. id 0x7f0b0001 gives ems/res/7f0b0001.
        final File target = getCacheFile(mContext.getCacheDir(), mRawResId);
        if (!target.exists()) {
            final File targetFolder = target.getParentFile();
            // mkdirs returns false when the folder already exists, so isDirectory tells an
            // existing folder from a failed create.
            if (!targetFolder.mkdirs() && !targetFolder.isDirectory()) {
                throw new FileNotFoundException();
            }
            // Checked again after creating the folder so an existing copy is not rewritten.
            if (!target.exists()) {
                saveResource(target);
            }
        }
        return target;
    }

    private File getCacheFile(File baseDir, int rawResId) {
        return new File(baseDir, "ems/res/" + Integer.toHexString(rawResId));
    }

    private void saveResource(File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        boolean complete = false;
        try {
            final byte[] buffer = new byte[8192];
            in = mContext.getResources()
                    .openRawResource(mRawResId);
            out = new FileOutputStream(target);
            int read;
            // Copies in 8 KiB chunks until the stream reports no more bytes.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            complete = true;
        } finally {
            // Both streams are closed even when opening or copying throws, and the IOException
            // still reaches the caller.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (!complete) {
                target.delete();
            }
        }
    }
}

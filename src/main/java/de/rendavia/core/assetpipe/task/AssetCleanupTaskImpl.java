/*
 * Deletes files under the assets directory that no given manifest marks as ready. On a pool thread
 * it waits for the downloader to settle, collects every file and directory recursively, and
 * removes the kept ready assets from that set. It then deletes the rest deepest-first and resumes
 * the downloader. The callback runs on the main thread unless the task was cancelled.
 */
package de.rendavia.core.assetpipe.task;

import android.os.AsyncTask;
import android.util.Log;

import de.rendavia.core.assetpipe.AssetDownloader;
import de.rendavia.core.assetpipe.AssetManager;
import de.rendavia.core.model.assetpipe.AssetInfo;
import de.rendavia.core.model.assetpipe.AssetManifest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

public class AssetCleanupTaskImpl extends AsyncTask<AssetManifest, Void, Void>
        implements AssetCleanupTask {

    private static final String TAG = AssetCleanupTaskImpl.class.getSimpleName();
    private static final boolean VDBG = false;

    private Callback mCallback;
    @Inject @Named("assets_dir") File mAssetsDir;
    @Inject AssetDownloader mDownloader;

    @Inject
    AssetCleanupTaskImpl() {
    }

    @Override
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void executeTask(AssetManifest... leaveUntouched) {
        // Runs on the thread pool instead of AsyncTask's serial default. As with any AsyncTask, an
        // instance can be executed only once.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, leaveUntouched);
    }

    @Override
    protected Void doInBackground(AssetManifest... exceptions) {
        try {
            // If this wait is interrupted, the task ends without touching files and without
            // calling resumeFor.
            mDownloader.settleFor(this);
        } catch (InterruptedException e) {
            return null;
        }
        try {
            // Delete unwanted files in reverse order.
            LinkedHashSet<File> files = new LinkedHashSet<>();
            // Directories are added before their contents, e.g. [a, a/x.png], so walking the set
            // backwards deletes a/x.png before a.
            listAllFiles(mAssetsDir, files);
            removeAssetsFromList(files, exceptions);
            deleteOrderedFiles(files);
        } finally {
            // This also runs when removeAssetsFromList throws for a ready asset without a
            // filename.
            mDownloader.resumeFor(this);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (isCancelled())
            return;
        // setCallback must be called before execution, because mCallback is dereferenced here.
        mCallback.onCleanupFinished(this);
    }

    private void listAllFiles(File dir, Collection<File> into) {
        File[] contents = dir.listFiles();
        if (contents == null)
            return;
        for (File item : contents) {
            into.add(item);
            if (item.isDirectory())
                listAllFiles(item, into);
        }
    }

    private void removeAssetsFromList(Set<File> files, AssetManifest... exceptions) {
        for (AssetManifest snapshot : exceptions) {
            for (AssetInfo asset : snapshot.getAssets().values()) {
                // Status 1: asset is ready
                if (asset.getStatus() == AssetManager.STATUS_READY) {
                    if (asset.getFilename() == null)
                        throw new IllegalStateException("ready resource without filename");
                    File file = new File(mAssetsDir, asset.getFilename());
                    // Removal relies on File equality of pathnames, so the built path must equal
                    // the path that listFiles produced.
                    files.remove(file);
                }
            }
        }
    }

    void deleteOrderedFiles(Collection<File> files) {
        List<File> fileList = new ArrayList<>(files);
        for (int i = fileList.size() - 1; i >= 0; i--) {
            File file = fileList.get(i);
            if (!file.delete()) {
                // A directory that still holds kept files fails to delete; this is expected and
                // not logged.
                if (!file.isDirectory())
                    Log.w(TAG, "failed to delete " + file);
            }
        }
    }
}

/*
 * Refreshes the asset manifest on a pool thread. doInBackground uses the manifest from
 * setStoredManifest, or loads the stored one and publishes it to onLocalManifestLoaded. When no
 * manifest exists, or it is older than the minimum interval, the server's manifest hash is
 * requested. Only a differing hash makes the task download, store and validate a new manifest.
 * Failures recorded by setFailure become onUpdateFailed in onPostExecute; otherwise
 * onUpdateSuccess gets the result, and a cancelled task reports nothing.
 */
package de.rendavia.core.assetpipe.task;

import android.os.AsyncTask;
import android.util.Log;

import de.rendavia.common.IoUtils;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.assetpipe.AssetApi;
import de.rendavia.core.assetpipe.AssetDownloader;
import de.rendavia.core.assetpipe.AssetValidator;
import de.rendavia.core.assetpipe.UpdateException;
import de.rendavia.core.assetpipe.db.AssetPeer;
import de.rendavia.core.model.assetpipe.AssetInfo;
import de.rendavia.core.model.assetpipe.AssetManifest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Asset manifest update task.
 */
public class ManifestUpdateTaskImpl extends AsyncTask<Void, AssetManifest, AssetManifest>
        implements ManifestUpdateTask {

    private Callback mCallback;
    private boolean mFailed; // Whether the update failed.
    private Throwable mThrowable;
    private Response<?> mErrorResponse;
    private AssetManifest mOldManifest; // Manifest from a previous run, or null.

    @Inject AssetApi mAssetApi;
    @Inject AssetPeer mAssetPeer;
    @Inject AssetDownloader mDownloader;
    @Inject AssetValidator mValidator;
    @Inject @Named("assets_dir") File mAssetsDir;
    /**
     * Uses the same unit as TimeSource.getMillis and the manifest update time, because the three
     * are added and compared directly.
     */
    @Inject @Named("assets_min_interval") long mMinUpdateInterval;
    @Inject TimeSource mTimeSource;

    @Inject
    ManifestUpdateTaskImpl() {
    }

    @Override
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void setStoredManifest(AssetManifest manifest) {
        mOldManifest = manifest;
    }

    @Override
    public void executeTask() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected AssetManifest doInBackground(Void... params) {
        AssetManifest manifest = null;
        try {
            manifest = mOldManifest != null ? mOldManifest : loadLocalManifest();
            // Example: with update time 1000 and interval 500, at now 1600 the sum 1500 is
            // smaller, so the server is asked; at now 1400 the manifest is returned without any
            // request.
            if (manifest == null || manifest.getUpdateTime() + mMinUpdateInterval
                    < mTimeSource.getMillis())
                manifest = checkUpdateManifest(manifest);
        } catch (UpdateException e) {
            setFailure(true, e.getCause(), e.getResponse());
            manifest = null;
        } finally {
            // This runs on every exit path, whether or not stopDownloader paused the downloader.
            mDownloader.resumeFor(this);
        }
        return manifest;
    }

    private AssetManifest loadLocalManifest() {
        AssetManifest manifest = mAssetPeer.loadManifest();
        if (manifest != null) {
            long localTime = mTimeSource.getMillis();
            if (manifest.getUpdateTime() > localTime) // This didn't happen yet.
                manifest.setUpdateTime(localTime);    // Provide meaningful age.
            // validateAssets runs before publishProgress, so the listener receives the manifest
            // only after validation.
            mValidator.validateAssets(manifest, null);
            publishLocalManifest(manifest);
        }
        return manifest;
    }

    private AssetManifest checkUpdateManifest(
            AssetManifest oldManifest) throws UpdateException {

        String newHash = requestManifestHash();
        String oldHash = oldManifest == null ? null : oldManifest.getHash();
        // An equal hash skips the download: only the in-memory update time is refreshed, and
        // replaceManifest is not called. A null old manifest or a null old hash always leads to a
        // full download.
        if (oldHash != null && oldHash.equals(newHash)) {
            oldManifest.setUpdateTime(mTimeSource.getMillis());
            return oldManifest;
        }

        AssetManifest newManifest = requestNewManifest(newHash);
        newManifest.setUpdateTime(mTimeSource.getMillis());
        // The downloader is paused and settled before the stored manifest is replaced. If that
        // wait is interrupted, the new manifest is dropped and the task's result is null.
        if (!stopDownloader())
            return null;
        mAssetPeer.replaceManifest(newManifest);
        mValidator.validateAssets(newManifest, oldManifest);
        return newManifest;
    }

    private boolean stopDownloader() {
        boolean settled;
        mDownloader.pauseFor(this);
        try {
            mDownloader.settleFor(this);
            settled = true;
        } catch (InterruptedException e) {
            // A cancelled task records no failure, because onPostExecute ignores cancelled tasks.
            if (!isCancelled())
                setFailure(true, e, null);
            settled = false;
        }
        return settled;
    }

    @Override
    protected void onProgressUpdate(AssetManifest... progress) {
        if (isCancelled())
            return;
        mCallback.onLocalManifestLoaded(this, progress[0]);
    }

    @Override
    protected void onPostExecute(AssetManifest assets) {
        if (isCancelled())
            return;
        if (mFailed)
            mCallback.onUpdateFailed(this, mThrowable, mErrorResponse);
        else
            mCallback.onUpdateSuccess(this, assets);
    }

    /**
     * Written on the background thread and read in onPostExecute; the last call overwrites earlier
     * values.
     */
    void setFailure(boolean failure, Throwable throwable, Response<?> errorResponse) {
        mFailed = failure;
        mThrowable = throwable;
        mErrorResponse = errorResponse;
    }

    private String requestManifestHash() throws UpdateException {
        try {
            Call<ResponseBody> query = mAssetApi.manifestHash();
            Response<ResponseBody> response = query.execute();
            if (!response.isSuccessful())
                throw new UpdateException(null, response);
            // The whole body text is the hash and is compared with equals, so any extra character,
            // such as a trailing newline, counts as a change.
            return response.body().string();
        } catch (IOException e) {
            throw new UpdateException(e, null);
        }
    }

    private AssetManifest requestNewManifest(String hash)
            throws UpdateException {

        BufferedReader in = null;
        try {
            Call<ResponseBody> query = mAssetApi.manifest();
            Response<ResponseBody> response = query.execute();
            if (!response.isSuccessful())
                throw new UpdateException(null, response);
            in = new BufferedReader(response.body().charStream());
            return parseManifest(hash, in);
        } catch (IOException e) {
            throw new UpdateException(e, null);
        } finally {
            // Closes the reader on success, HTTP error and parse failure alike; in stays null if
            // no body was opened.
            IoUtils.closeQuietly(in);
        }
    }

    void publishLocalManifest(AssetManifest manifest) {
        publishProgress(manifest);
    }

    AssetManifest parseManifest(String hash, BufferedReader in) throws IOException {
        Map<String, AssetInfo> assets = new HashMap<>();
        // The first group is greedy, so the identifier is everything before the last whitespace
        // that precedes the final token. For example, "img/a b.png 3f2a " gives identifier "img/a
        // b.png" and hash "3f2a". Lines without whitespace, including empty lines, do not match.
        Pattern pattern = Pattern.compile("^(.*)\\s(\\S+)\\s*$");
        for (;;) {
            String line = in.readLine();
            if (line == null)
                break;
            Matcher matcher = pattern.matcher(line);
            if (!matcher.matches()) {
                Log.w("AssetUpdate", "unmatched line in manifest");
                continue;
            }
            String identifier = matcher.group(1);
            String fileHash = matcher.group(2);
            String filename = AssetInfo.sanitizeFilename(identifier);
            // Entries are keyed and identified by the sanitized name, not the raw identifier, so
            // when two lines sanitize to the same name only the later one is kept.
            if (filename != null)
                assets.put(filename, new AssetInfo(filename, fileHash, filename));
            else
                Log.w("AssetUpdate", "invalid asset: " + identifier);
        }
        return new AssetManifest(hash, assets);
    }
}

/*
 * Downloads assets listed in a manifest, at most a configured number at a time, writing each into
 * the assets directory and checking its MD5 against the manifest hash. Ids enter mPendingDownloads
 * through addPendingDownload; checkStartDownloads, posted to the injected Handler, polls them and
 * enqueues Retrofit calls tracked in mCurrentLoadingAssets. Each response holds a lock in
 * mAssetsLocks while its file is written, and the outcome is posted back to the Handler, where
 * onDownloadFinished informs the Listener and starts further downloads. Any reason in mInhibitors
 * blocks new starts: pauseFor also cancels and requeues running calls, settleFor waits for held
 * locks to drain, and resumeFor restarts once the last reason is gone.
 */
package de.rendavia.core.assetpipe;

import android.os.Handler;

import de.rendavia.common.HexUtils;
import de.rendavia.core.model.assetpipe.AssetInfo;
import de.rendavia.core.model.assetpipe.AssetManifest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;
import javax.inject.Named;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssetDownloader {
    private static final String TAG ="AssetDownloader";
    private static final boolean VDBG = false;

    private static final int BUFFER_SIZE = 16384;

    private final Handler mHandler;
    private final AssetApi mAssetApi;
    private final int mMaxParallelDownloads;
    private final File mAssetsDir;
    private Listener mListener;
    private AssetManifest mManifest;

    /**
     * Ids whose response is currently being written to disk; settleFor waits for this set to empty
     * and freeLock wakes it.
     */
    private Set<String> mAssetsLocks = new HashSet<>();
    /**
     * A concurrent queue because addPendingDownload adds to it without holding this object's
     * monitor; the same id may appear more than once.
     */
    final Queue<String> mPendingDownloads = new ConcurrentLinkedQueue<>();
    /**
     * Running calls by asset id; its size is what checkStartDownloads compares against the
     * parallel limit.
     */
    private final Map<String, Call<?>> mCurrentLoadingAssets = new HashMap<>();
    /**
     * Reasons currently blocking new downloads; downloads start only while it is empty, and a
     * reason counts once however often it is added.
     */
    private Set<Object> mInhibitors = new HashSet<>();

    @Inject
    AssetDownloader(@Named("main") Handler handler, AssetApi assetApi, @Named("assets_max_parallel_downloads") int maxParallelDownloads, @Named("assets_dir") File assetsDir) {
        mHandler = handler;
        mAssetApi = assetApi;
        mMaxParallelDownloads = maxParallelDownloads;
        mAssetsDir = assetsDir;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setManifest(AssetManifest manifest) {
        mManifest = manifest;
    }

    public synchronized void resumeFor(Object reason) {
        // Only removing the last reason triggers a start; removing an unknown reason, or one while
        // others remain, does nothing.
        boolean removed = mInhibitors.remove(reason);
        if (removed && mInhibitors.isEmpty()) {
            postStartDownloads();
        }
    }

    /**
     * Cancel all current download operations and avoid new downloads.
     */
    public synchronized void pauseFor(Object reason) {
        // The cancelled ids go back to the pending queue so that a later resume starts them again;
        // their onFailure callbacks return early on isCanceled.
        for (Call<?> call : mCurrentLoadingAssets.values()) {
            call.cancel();
        }
        mPendingDownloads.addAll(mCurrentLoadingAssets.keySet());
        mCurrentLoadingAssets.clear();
        mInhibitors.add(reason);
    }

    /**
     * Avoid new downloads and wait until all running downloads have released their locks.
     * @param reason the id of the reason. Call with the same reason to #resumeFor to continue normal operation
     * @throws InterruptedException if interrupted while waiting
     */
    public synchronized void settleFor(Object reason) throws InterruptedException {
        // The reason is added first so setLock refuses new writes; wait() releases the monitor,
        // letting freeLock remove a lock and call notifyAll, and the loop rechecks after each
        // wakeup.
        mInhibitors.add(reason);
        while (!mAssetsLocks.isEmpty()) {
            wait();
        }
    }

    /**
     * Callers need not be on the Handler thread, since the start check itself is posted.
     */
    void addPendingDownload(String id) {
        mPendingDownloads.add(id);
        postStartDownloads();
    }

    private void postStartDownloads() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                checkStartDownloads();
            }
        });
    }

    /**
     * Entries skipped here are dropped from the queue rather than kept: ids already running, any
     * id while there is no manifest, ids missing from it, and assets not in STATUS_PENDING.
     * Example: with a limit of 2 and one call running, at most one more call starts.
     */
    synchronized void checkStartDownloads() {
        if (!mInhibitors.isEmpty()) {
            return;
        }

        int currentDownloads = mCurrentLoadingAssets.size();
        while (currentDownloads < mMaxParallelDownloads) {
            String currentJobId = mPendingDownloads.poll();
            if (currentJobId == null) {
                break;
            }

            if (mCurrentLoadingAssets.containsKey(currentJobId)) {
                // already downloading, try next entry
                continue;
            }

            if (mManifest == null) {
                // no manifest available, drop the entry
                continue;
            }

            AssetInfo assetInfo = mManifest.getAsset(currentJobId);
            if (assetInfo == null) {
                continue;
            }

            if (assetInfo.getStatus() != AssetManager.STATUS_PENDING) {
                continue;
            }

            // start download
            String filename = assetInfo.getFilename();
            if (filename == null) {
                //should never happen
                throw new IllegalStateException("pending asset with invalid filename");
            }
            byte[] hash;
            try {
                // A hash that is not valid hex finishes the asset at once with STATUS_INVALID,
                // which reaches onAssetDownloadFailed because the exception is not a
                // FileNotFoundException; the nested onDownloadFinished call runs
                // checkStartDownloads itself, so this loop stops.
                hash = HexUtils.hexToBytes(assetInfo.getHash());
            } catch (NumberFormatException e) {
                // invalid hash -> fail
                onDownloadFinished(assetInfo, AssetManager.STATUS_INVALID, e, null);
                break;
            }
            Call<?> call = startDownload(assetInfo, filename, hash);
            // The call is tracked under the identifier, which is also the path requested in
            // startDownload, while the file is written under the filename.
            mCurrentLoadingAssets.put(assetInfo.getIdentifier(), call);
            currentDownloads++;
        }
    }

    /**
     * Returns the enqueued call so pauseFor can cancel it; every outcome is posted through the
     * Handler rather than handled in the callback.
     */
    Call<?> startDownload(final AssetInfo assetInfo, final String filename, final byte[] expectedHash) {
        Call<ResponseBody> call = mAssetApi.file(assetInfo.getIdentifier());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // When a pause arrived between request and response, setLock refuses, requeues the
                // id if it was still tracked, and the body is closed unread.
                if (!setLock(assetInfo)) {
                    // don't do anything
                    closeBody(response);
                    return;
                }

                try {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            InputStream inputStream = body.byteStream();
                            MessageDigest messageDigest = getMd5Digest();
                            // A target outside the assets directory, or a parent that cannot be
                            // created, yields STATUS_INVALID; any other IOException, including
                            // cancellation mid-stream, yields STATUS_PENDING so the asset can be
                            // retried.
                            try {
                                File target = new File(mAssetsDir, filename);
                                if (!isInsideDir(mAssetsDir, target)) {
                                    throw new FileNotFoundException();
                                }
                                saveStream(inputStream, target, call, messageDigest);
                            } catch (FileNotFoundException e) {
                                // bad filename
                                postDownloadFinished(assetInfo, AssetManager.STATUS_INVALID, e, null);
                                return;
                            } catch (IOException e) {
                                // disk or socket error
                                postDownloadFinished(assetInfo, AssetManager.STATUS_PENDING, e, null);
                                return;
                            }

                            byte[] digest = messageDigest.digest();
                            // The digest of the written bytes is compared as raw bytes with the
                            // hex-decoded manifest hash.
                            if (Arrays.equals(digest, expectedHash)) {
                                postDownloadFinished(assetInfo, AssetManager.STATUS_READY, null, null);
                            } else {
                                // if the hash does not match, and no IO happened, the request is invalid
                                postDownloadFinished(assetInfo, AssetManager.STATUS_INVALID, null, null);
                            }
                            return;
                        }
                    }
                    // Reached for an unsuccessful response or one without a body; the response is
                    // passed on so the listener can inspect it.
                    postDownloadFinished(assetInfo, AssetManager.STATUS_PENDING, null, response);
                } finally {
                    // The body is closed and the lock freed on every path, including the early
                    // returns, so settleFor does not keep waiting on a finished download.
                    closeBody(response);
                    freeLock(assetInfo);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    // paused, no action required
                    return;
                }
                postDownloadFinished(assetInfo, AssetManager.STATUS_PENDING, t, null);
            }
        });
        return call;
    }

    /**
     * Checking for inhibitors and taking the lock happen under one monitor, so settleFor, which
     * adds its reason under the same monitor, either sees this lock and waits or makes this call
     * refuse.
     */
    private synchronized boolean setLock(AssetInfo assetInfo) {
        if (!mInhibitors.isEmpty()) {
            // Queued again so that a later resume fetches it.
            if (mCurrentLoadingAssets.remove(assetInfo.getIdentifier()) != null) {
                mPendingDownloads.add(assetInfo.getIdentifier());
            }
            return false;
        }
        mAssetsLocks.add(assetInfo.getIdentifier());
        return true;
    }

    private synchronized void freeLock(AssetInfo assetInfo) {
        mAssetsLocks.remove(assetInfo.getIdentifier());
        notifyAll();
    }

    private static void closeBody(Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (body != null) {
            body.close();
        }
    }

    /**
     * Canonical paths resolve ".." segments; the separator is appended so a sibling such as
     * /data/assets2/x does not count as inside /data/assets.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    private static MessageDigest getMd5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies the stream to the file and feeds the digest as it goes. It stops early with an
     * IOException once the call is canceled.
     */
    private static void saveStream(InputStream inputStream, File filename, Call<ResponseBody> call, MessageDigest messageDigest) throws IOException {
        File parent = filename.getParentFile();
        if (parent != null) {
            // mkdirs returns false when the directory already exists, so isDirectory decides
            // whether this is a failure.
            if (!parent.mkdirs() && !parent.isDirectory()) {
                throw new FileNotFoundException();
            }
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        FileOutputStream outputStream = new FileOutputStream(filename);
        try {
            // Cancellation is checked before each read of up to BUFFER_SIZE bytes; a read
            // returning 0 or -1 ends the copy.
            while (call.isCanceled() == false) {
                int readBytes = inputStream.read(buffer);
                if (readBytes <= 0) {
                    break;
                }
                messageDigest.update(buffer, 0, readBytes);
                outputStream.write(buffer, 0, readBytes);
            }
            if (call.isCanceled()) {
                // Thrown so cancellation follows the IOException path in onResponse and finishes
                // as STATUS_PENDING.
                throw new IOException("Canceled");
            }
        } finally {
            outputStream.close();
        }
    }

    /**
     * Moves the result onto the Handler thread, where onDownloadFinished and the listener
     * callbacks run.
     */
    void postDownloadFinished(final AssetInfo info, final int result, final Throwable t, final Response<?> response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onDownloadFinished(info, result, t, response);
            }
        });
    }

    /**
     * Success requires no throwable, no response and STATUS_READY; a FileNotFoundException goes to
     * onAssetDownloadInvalid; everything else, including a hash mismatch (STATUS_INVALID without
     * throwable) and a bad hex hash, goes to onAssetDownloadFailed with the result code. mListener
     * must be set before any download finishes.
     */
    synchronized void onDownloadFinished(final AssetInfo info, final int result, final Throwable t, final Response<?> response) {
        mCurrentLoadingAssets.remove(info.getIdentifier());
        if (t == null && response == null && result == AssetManager.STATUS_READY) {
            mListener.onAssetDownloadSuccess(info);
        } else if (t instanceof FileNotFoundException){
            // bad filename
            mListener.onAssetDownloadInvalid(info, result);
        } else {
            // io or server error
            mListener.onAssetDownloadFailed(info, result, t, response);
        }

        // check if more downloads may be started
        checkStartDownloads();
    }

    /**
     * Callbacks arrive from onDownloadFinished while this downloader's monitor is held.
     */
    public interface Listener {
        void onAssetDownloadSuccess(AssetInfo info);
        void onAssetDownloadFailed(AssetInfo info, int result, Throwable t, Response<?> response);
        void onAssetDownloadInvalid(AssetInfo info, int result);
    }
}

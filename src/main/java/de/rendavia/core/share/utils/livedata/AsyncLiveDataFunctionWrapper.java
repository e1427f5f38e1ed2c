package de.rendavia.core.share.utils.livedata;

import android.os.AsyncTask;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import de.rendavia.core.model.data.Resource;

import java.lang.ref.WeakReference;

/**
 * Wraps a function (input-output) as an observer for input live data, which processes its function
 * on {@link AsyncTask}, i.e. in background thread.
 *
 */
public class AsyncLiveDataFunctionWrapper<I, O> implements Observer<I> {

    private final Function<I, Resource<O>> mFunction;

    private final MutableLiveData<Resource<O>> mLiveData;

    /**
     * Only the most recent task is kept so that it can be cancelled.
     */
    private AsyncTask<?, ?, ?> mTask;

   AsyncLiveDataFunctionWrapper(Function<I, Resource<O>> function, MutableLiveData<Resource<O>> liveData) {
        mFunction = function;
        mLiveData = liveData;
    }

    @Override
    public void onChanged(I input) {
        // A cancelled AsyncTask skips onPostExecute, so an older input cannot overwrite the result
        // of a newer one.
        if (mTask != null) {
            mTask.cancel(true);
        }
        // The previous data stays inside the loading state, so observers can keep showing it.
        mLiveData.setValue(Resource.loading(mLiveData.getValue()));
        WorkerTask<I, O> task = new WorkerTask<>(this);
        // The thread pool executor means a slow mapping does not wait behind, or block, other
        // AsyncTasks on the serial executor.
        mTask = task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, input);
    }

    /**
     * Worker task which applies the function. If during processing live data has been changed,
     * the task is not finished, and keeps using a reference to the old live data.
     * But it will not set its result to the live data.
     */
    private static class WorkerTask<I, O> extends AsyncTask<I, Void, Resource<O>> {

        /**
         * A weak reference, so a pending task does not keep the wrapper and its live data alive.
         */
        WeakReference<AsyncLiveDataFunctionWrapper<I, O>> mRef;

        WorkerTask(AsyncLiveDataFunctionWrapper<I, O> wrapper) {
            mRef = new WeakReference<>(wrapper);
        }

        @SafeVarargs
        @Override
        protected final Resource<O> doInBackground(I... inputs) {
            AsyncLiveDataFunctionWrapper<I, O> strongRef = mRef.get();
            // Returns null if the wrapper was collected; there is then nothing to publish it to.
            return (strongRef == null) ? null : strongRef.mFunction.apply(inputs[0]);
        }

        @Override
        protected void onPostExecute(Resource<O> resource) {
            AsyncLiveDataFunctionWrapper<I, O> strongRef = mRef.get();
            if (strongRef != null) {
                // Runs on the main thread, where setValue is allowed.
                strongRef.mLiveData.setValue(resource);
            }
        }
    }
}

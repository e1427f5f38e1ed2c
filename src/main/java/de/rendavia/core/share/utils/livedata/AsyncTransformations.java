package de.rendavia.core.share.utils.livedata;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import de.rendavia.core.model.data.Resource;

/**
 * Transformations for LiveData.
 * This is using {@link MediatorLiveData} and not {@link androidx.lifecycle.Transformations}
 * to have full control over what is happening, e.g. to do some cancelation.
 */
public class AsyncTransformations {

    /**
     * Works the same way as {@link androidx.lifecycle.Transformations#map(LiveData, Function)},
     * with the exception that the mapping is performed in {@link android.os.AsyncTask}, i.e.
     * in background thread.
     */
    public static <I, O> LiveData<Resource<O>> asyncMap(LiveData<I> source, Function<I, Resource<O>> mapFunction) {
        MediatorLiveData<Resource<O>> liveData = new MediatorLiveData<>();
        // Each source change starts a new background run and cancels the previous one. Observers
        // see a loading state first, then only the latest input's result.
        liveData.addSource(source, new AsyncLiveDataFunctionWrapper<>(mapFunction, liveData));
        return liveData;
    }

    private AsyncTransformations() {
        // no instance
    }
}

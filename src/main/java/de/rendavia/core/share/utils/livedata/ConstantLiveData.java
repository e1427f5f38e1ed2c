/*
 * Wraps a single fixed value in LiveData; absent() uses null.
 */
package de.rendavia.core.share.utils.livedata;

import androidx.lifecycle.LiveData;

/**
 * LiveData which has a constant value.
 */
public class ConstantLiveData<T> extends LiveData<T> {

    public ConstantLiveData(T data) {
        // postValue hands the value to the main thread, so it arrives later, not during
        // construction.
        postValue(data);
    }

    public static <T> LiveData<T> create(T data) {
        return new ConstantLiveData<>(data);
    }

    public static <T> LiveData<T> absent() {
        return new ConstantLiveData<>(null);
    }
}

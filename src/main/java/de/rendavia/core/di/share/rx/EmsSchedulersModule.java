/*
 * Module that supplies one EmsSchedulers bundle built from the Android main-thread scheduler and
 * the RxJava io and computation schedulers.
 */
package de.rendavia.core.di.share.rx;

import dagger.Module;
import dagger.Provides;

import de.rendavia.core.share.rx.EmsSchedulers;
import de.rendavia.core.share.rx.EmsSchedulersImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@Module
public abstract class EmsSchedulersModule {
    @Provides
    static EmsSchedulers schedulers() {
        // Unscoped, so each injection builds a new wrapper around the same shared RxJava
        // schedulers.
        return new EmsSchedulersImpl(
                AndroidSchedulers.mainThread(),
                Schedulers.io(),
                Schedulers.computation());
    }
}

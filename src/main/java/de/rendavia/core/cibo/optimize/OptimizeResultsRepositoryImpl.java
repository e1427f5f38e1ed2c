/*
 * Keeps the current optimize result and the billed optimize results as LiveData, filled from the
 * CiboApi and cached as Gson JSON in SharedPreferences. On application create it wipes the cache
 * if the logged-in uid differs from the stored one, watches later uid changes, then republishes
 * cached values on the main thread. forceUpdate refreshes the current result and the first billed
 * page together; loadBilledBefore appends more billed pages. Each load sits in its own
 * AtomicReference slot, so a new load disposes the one it replaces, and clearData disposes all
 * four on logout.
 */
package de.rendavia.core.cibo.optimize;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.rendavia.common.Iso8601;
import de.rendavia.common.ObjectUtils;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.cibo.CiboApi;
import de.rendavia.core.client.ApplicationCreateListener;
import de.rendavia.core.exception.NotLoggedInException;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.cibo.optimize.OptimizeResult;
import de.rendavia.core.model.data.Resource;
import de.rendavia.core.sso.LoginManager;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Named;

public class OptimizeResultsRepositoryImpl implements OptimizeResultsRepository, ApplicationCreateListener {

    /**
     * Every save of either value rewrites the update time and the uid, so the stored uid tags
     * whose data the cache holds.
     */
    private static final String PREF_UPDATE_TIME = "update_time";
    private static final String PREF_ACCOUNT_UID = "account_uid";
    private static final String PREF_CURRENT_OPTIMIZED_RESULT = "current_optimized_result";
    private static final String PREF_BILLED_OPTIMIZED_RESULTS = "billed_optimized_results";

    /**
     * Minimum age of the cache before checkForUpdate refreshes: 10 minutes, or 600000 ms.
     */
    private static final long CHECKED_UPDATE_MIN_AGE_MS = TimeUnit.MINUTES.toMillis(10);

    /**
     * Keeps the generic element type, so Gson can read the billed JSON back as a List of
     * OptimizeResult.
     */
    private static final Type TYPE_BILLED_OPTIMIZED_RESULTS =
            new TypeToken<List<OptimizeResult>>() {
            }.getType();

    private final MutableLiveData<Resource<OptimizeResult>> mCurrentOptimizedResult =
            new MutableLiveData<>();

    private final MutableLiveData<Resource<List<OptimizeResult>>> mBilledOptimizedResults =
            new MutableLiveData<>();

    /**
     * Written only by billed loads: true once a page comes back shorter than the page size.
     */
    private final MutableLiveData<Boolean> mHasLoadedAll = new MutableLiveData<>();


    /**
     * One slot per load; DisposableHelper.set disposes the old subscription when it stores a new
     * one, so a reload cancels the load it replaces.
     */
    private final AtomicReference<Disposable> mInitCurrentDisposable = new AtomicReference<>();
    private final AtomicReference<Disposable> mUpdateCurrentDisposable = new AtomicReference<>();
    private final AtomicReference<Disposable> mInitBilledDisposable = new AtomicReference<>();
    private final AtomicReference<Disposable> mUpdateBilledDisposable = new AtomicReference<>();

    private final CiboApi mCiboApi;

    private final LoginManager mLoginManager;

    private final TimeSource mTimeSource;

    private final SharedPreferences mPreferences;

    private final Gson mGson;

    /**
     * Shared by both loads. Either load sets it on subscribe and, when it emits, clears it unless
     * the other load is still running.
     */
    private boolean mIsUpdating;

    /**
     * Number of items asked for per billed request, and also the size below which a page counts as
     * the last one.
     */
    private int sizeOfPage = 10;


    @Inject
    OptimizeResultsRepositoryImpl(
            CiboApi ciboApi,
            LoginManager loginManager,
            TimeSource timeSource,
            @Named("optimized_journeys") SharedPreferences sharedPreferences,
            Gson gson
    ) {
        mCiboApi = ciboApi;
        mLoginManager = loginManager;
        mTimeSource = timeSource;
        mPreferences = sharedPreferences;
        mGson = gson;

        // Both values start as loading, so observers see loading until the cache or the network
        // delivers.
        mCurrentOptimizedResult.setValue(Resource.loading());
        mBilledOptimizedResults.setValue(Resource.loading());
    }

    @Override
    public void onApplicationCreate() {
        // The uid is checked before the cache is restored, so data saved under another account is
        // removed first.
        checkForLogout(mLoginManager.getUid());
        mLoginManager.loginUid().observeForever(this::checkForLogout);

        // The cache is restored only if the key exists; otherwise the LiveData keeps the state it
        // already has.
        if (mPreferences.contains(PREF_CURRENT_OPTIMIZED_RESULT)) {
            DisposableHelper.set(
                    mInitCurrentDisposable,
                    this.<OptimizeResult>loadPersisted(OptimizeResult.class, PREF_CURRENT_OPTIMIZED_RESULT)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    result -> mCurrentOptimizedResult.setValue(Resource.success(result)),
                                    e -> mCurrentOptimizedResult.setValue(Resource.error(e))
                            )
            );
        }

        if (mPreferences.contains(PREF_BILLED_OPTIMIZED_RESULTS)) {
            DisposableHelper.set(
                    mInitBilledDisposable,
                    this.<List<OptimizeResult>>loadPersisted(TYPE_BILLED_OPTIMIZED_RESULTS, PREF_BILLED_OPTIMIZED_RESULTS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    result -> mBilledOptimizedResults.setValue(Resource.success(result)),
                                    e -> mBilledOptimizedResults.setValue(Resource.error(e))
                            )
            );
        }
    }

    @Override
    public void checkForUpdate() {
        // Refreshes only when more than 10 minutes have passed since the last save and no load is
        // running. With no saved time the default 0 lets any real clock pass. A save at 1,000,000
        // ms needs a current time above 1,600,000.
        if (mTimeSource.getEpochMillis() > CHECKED_UPDATE_MIN_AGE_MS + mPreferences.getLong(PREF_UPDATE_TIME, 0) && !mIsUpdating) {
            forceUpdate();
        }
    }

    @Override
    public void forceUpdate() {
        // Without a login, both values get NotLoggedInException and no request is made.
        if (mLoginManager.getUid() == null) {
            mCurrentOptimizedResult.setValue(Resource.error(new NotLoggedInException()));
            mBilledOptimizedResults.setValue(Resource.error(new NotLoggedInException()));
            return;
        }

        updateCurrent();

        // A null date loads the newest billed page and replaces the list instead of appending to
        // it.
        loadBilledBefore(null);
    }

    @Override
    public void setPaginationSize(int sizeOfPage) {
        this.sizeOfPage = sizeOfPage;
    }

    /**
     * Fetches the current result and writes its JSON to preferences on the io thread, before the
     * switch to the main thread. On error the previous value is kept inside the error Resource.
     */
    private void updateCurrent() {
        DisposableHelper.set(
                mUpdateCurrentDisposable,
                mCiboApi.loadCurrent()
                        .onErrorResumeNext(ResponseException::handleSingle)
                        .doOnSuccess(result -> saveToPref(
                                PREF_CURRENT_OPTIMIZED_RESULT,
                                mGson.toJson(result)
                        ))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> {
                            // The flag is cleared when this load ends, unless the billed slot
                            // still holds a subscription that is not disposed.
                            mIsUpdating = true;
                            // Loading wraps the previous value, so observers can keep showing it
                            // while the load runs.
                            mCurrentOptimizedResult.setValue(Resource.loading(mCurrentOptimizedResult.getValue()));
                        })
                        .doOnEvent((result, e) -> mIsUpdating = isRunning(mUpdateBilledDisposable))
                        .subscribe(
                                result -> mCurrentOptimizedResult.setValue(Resource.success(result)),
                                e -> mCurrentOptimizedResult.setValue(Resource.error(e, mCurrentOptimizedResult.getValue()))
                        )
        );
    }

    /**
     * Loads one billed page of sizeOfPage items. With a date, the page for that day, formatted by
     * Iso8601.formatDay, is appended to the list already held; with null, the page replaces the
     * list.
     */
    @Override
    public void loadBilledBefore(@Nullable Date date) {
        boolean hasDate = date != null;

        Single<List<OptimizeResult>> source;
        if (hasDate) {
            source = mCiboApi.loadBilled(sizeOfPage, Iso8601.formatDay(date));
        } else {
            source = mCiboApi.loadBilled(sizeOfPage);
        }

        DisposableHelper.set(
                mUpdateBilledDisposable,
                source
                        .onErrorResumeNext(ResponseException::handleSingle)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(items -> {
                            // A short page marks the end: with a page size of 10, 7 items give
                            // lastPage true, while exactly 10 leave it false even if nothing else
                            // remains.
                            boolean lastPage = items.size() < sizeOfPage;

                            List<OptimizeResult> allItems = new ArrayList<>();
                            if (hasDate) {
                                // Existing items come first and the new page follows, so the list
                                // grows in the order pages are loaded.
                                allItems.addAll(Objects.requireNonNull(mBilledOptimizedResults.getValue()).getValue());
                            }
                            allItems.addAll(items);

                            // This runs on the main thread, because observeOn comes before map.
                            // The whole merged list is saved, not just the new page, so the cache
                            // matches what observers see.
                            saveToPref(
                                    PREF_BILLED_OPTIMIZED_RESULTS,
                                    mGson.toJson(allItems)
                            );

                            return Pair.create(allItems, lastPage);
                        })
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(disposable -> {
                            // Shares the flag with updateCurrent; it is cleared at the end only if
                            // the current-result slot is no longer running.
                            mIsUpdating = true;
                            mBilledOptimizedResults.setValue(Resource.loading(mBilledOptimizedResults.getValue()));
                        })
                        .doOnEvent((pair, e) -> mIsUpdating = isRunning(mUpdateCurrentDisposable))
                        .subscribe(pair -> {
                                    // The end flag is set before the list, so observers of both
                                    // get it no later than the items.
                                    mHasLoadedAll.setValue(pair.second);
                                    mBilledOptimizedResults.setValue(Resource.success(Objects.requireNonNull(pair.first)));
                                }, e -> mBilledOptimizedResults.setValue(Resource.error(e, mBilledOptimizedResults.getValue()))
                        )
        );
    }

    @Override
    public LiveData<Boolean> hasLoadedAll() {
        return mHasLoadedAll;
    }

    @Override
    public LiveData<Resource<OptimizeResult>> getCurrent() {
        return mCurrentOptimizedResult;
    }

    @Override
    public LiveData<Resource<List<OptimizeResult>>> getBilled() {
        return mBilledOptimizedResults;
    }

    /**
     * A null uid against a stored one, or a new uid against none stored, clears the cache and sets
     * both values to NotLoggedInException.
     */
    private void checkForLogout(String uid) {
        if (!ObjectUtils.equal(uid, mPreferences.getString(PREF_ACCOUNT_UID, null))) {
            clearData();
        }
    }

    /**
     * True while the slot holds a subscription that has not been disposed.
     */
    private static boolean isRunning(AtomicReference<Disposable> slot) {
        Disposable d = slot.get();
        return d != null && !d.isDisposed();
    }

    /**
     * Each save also stamps the time and the uid, so checkForUpdate and checkForLogout read from
     * the latest save.
     */
    private void saveToPref(String key, String value) {
        mPreferences.edit()
                .putLong(PREF_UPDATE_TIME, mTimeSource.getEpochMillis())
                .putString(key, value)
                .putString(PREF_ACCOUNT_UID, mLoginManager.getUid())
                .apply();
    }

    /**
     * Completes empty when the key is missing, emits the parsed value, or fails if Gson throws.
     * tryOnError drops the error if the Maybe is already disposed.
     */
    private <T> Maybe<T> loadPersisted(Type type, String key) {
        return Maybe.create(emitter -> {
            String json = mPreferences.getString(key, null);
            if (json == null) {
                emitter.onComplete();
            } else {
                try {
                    emitter.onSuccess(mGson.fromJson(json, type));
                } catch (Throwable e) {
                    emitter.tryOnError(e);
                }
            }
        });
    }


    /**
     * Disposes all four loads first, so their results are no longer delivered. Then it sets both
     * values to NotLoggedInException and removes every stored key.
     */
    private void clearData() {
        DisposableHelper.set(mInitCurrentDisposable, null);
        DisposableHelper.set(mUpdateCurrentDisposable, null);
        DisposableHelper.set(mInitBilledDisposable, null);
        DisposableHelper.set(mUpdateBilledDisposable, null);

        // Reset by hand, because a disposed load never reaches its doOnEvent.
        mIsUpdating = false;

        mCurrentOptimizedResult.setValue(Resource.error(new NotLoggedInException()));
        mBilledOptimizedResults.setValue(Resource.error(new NotLoggedInException()));

        mPreferences.edit()
                .remove(PREF_UPDATE_TIME)
                .remove(PREF_CURRENT_OPTIMIZED_RESULT)
                .remove(PREF_BILLED_OPTIMIZED_RESULTS)
                .remove(PREF_ACCOUNT_UID)
                .apply();
    }
}

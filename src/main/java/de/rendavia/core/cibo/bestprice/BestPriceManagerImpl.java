/*
 * Holds a list of best-price calculation results plus one extra journeys result and publishes
 * their merge as a loading, error or success Resource through LiveData. The constructor watches
 * the login uid and starts LoaderTask, which reads stored data from BestPricePeer in the
 * background. reload compares the update times against fixed ages. It either fetches best prices,
 * which on success chains a journeys fetch, or fetches journeys alone. Each successful reply is
 * written back to the peer on the thread pool. The fields have no locking, and LiveData.setValue
 * requires the main thread, so all public calls and callbacks are expected there.
 */
package de.rendavia.core.cibo.bestprice;

import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.rendavia.common.Iso8601;
import de.rendavia.common.SafeUtils;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.cibo.CiboApi;
import de.rendavia.core.cibo.bestprice.BestPricePeer.UpdateTimes;
import de.rendavia.core.exception.NotLoggedInException;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.cibo.bestprice.BestPriceCalculationResult;
import de.rendavia.core.model.cibo.bestprice.BestPriceJourney;
import de.rendavia.core.model.cibo.bestprice.BestPriceResponse;
import de.rendavia.core.model.data.Resource;
import de.rendavia.core.sso.LoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import lombok.Builder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BestPriceManagerImpl implements BestPriceManager {

    /**
     * 1000 * 60 * 60 = 3,600,000 ms, so best prices count as stale after one hour.
     */
    private static final long OUTDATED_BESTPRICE_MS = 1000 * 60 * 60;
    /**
     * 1000 * 60 * 10 = 600,000 ms, so journeys count as stale after ten minutes.
     */
    private static final long OUTDATED_JOURNEYS_MS = 1000 * 60 * 10;
    
    private final MutableLiveData<Resource<List<BestPriceCalculationResult>>> mLiveCalculationResults =
            new MutableLiveData<>();

    private final BestPricePeer mPeer;
    private final CiboApi mCiboApi;
    private final LoginManager mLoginManager;
    private final TimeSource mTimeSource;
    private final EarliestJourneysTimeRule mEarliestJourneysTimeRule;
    
    /**
     * Each call field is non-null only while its request is in flight. publishResults reports
     * loading while either is set.
     */
    private Call<?> mBestPriceCall;
    private Call<?> mJourneysCall;

    private Throwable mRequestError;

    /**
     * True from LoaderTask.onPreExecute until it finishes or is cancelled. It also makes
     * publishResults report loading.
     */
    private boolean mLoadingStoredData;
    private List<BestPriceCalculationResult> mBestPriceResults = Collections.emptyList();
    private BestPriceCalculationResult mJourneysResult;
    /**
     * A value of -1 means no data yet. reload treats a negative time as stale, and LoaderTask only
     * applies stored data while the matching time is still negative.
     */
    private long mBestPriceUpdateTime = -1;
    private long mJourneysUpdateTime = -1;
    /**
     * Cached output of mergeResults. Every change to the inputs resets it to null so the next
     * publishResults rebuilds it.
     */
    private List<BestPriceCalculationResult> mMergedResults;

    // ### Constructors / Init ###

    @Inject
    BestPriceManagerImpl(final BestPricePeer peer, 
                         final CiboApi ciboApi, 
                         final LoginManager loginManager, 
                         final TimeSource timeSource, 
                         final EarliestJourneysTimeRule earliestJourneysTimeRule) {
        mPeer = peer;
        mCiboApi = ciboApi;
        mLoginManager = loginManager;
        mTimeSource = timeSource;
        mEarliestJourneysTimeRule = earliestJourneysTimeRule;

        // Only a null uid acts: it clears all data, cancels requests and publishes a
        // NotLoggedInException.
        mLoginManager.loginUid().observeForever((uid) -> {
            if(uid == null) {
                setLoggedOut();
            }
        });
        
        new LoaderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    // ### Overrides ###

    @Override
    public LiveData<Resource<List<BestPriceCalculationResult>>> calculationResults() {
        return mLiveCalculationResults;
    }
    
    @Override
    public void reload(int flags) {
        final Resource<List<BestPriceCalculationResult>> lastResource = mLiveCalculationResults.getValue();
        // Any non-zero flag always proceeds. With flags 0, nothing happens while the current
        // Resource is loading, which avoids stacking requests.
        if(flags != 0 || lastResource == null || !lastResource.isLoading()) {
            // Best prices win over journeys. For example, with best prices updated 30 minutes ago
            // and journeys 15 minutes ago, flags 0 skip this branch because 30 min is under an
            // hour. The next branch reloads journeys because 15 min is over ten.
            if((flags & RELOAD_FORCE_BESTPRICE) != 0 
                    || mBestPriceUpdateTime < 0 
                    || mTimeSource.getEpochMillis() > mBestPriceUpdateTime + OUTDATED_BESTPRICE_MS) {
                doReloadAll();
            } else if((flags & RELOAD_FORCE_JOURNEYS) != 0
                    || mJourneysUpdateTime < 0
                    || mTimeSource.getEpochMillis() > mJourneysUpdateTime + OUTDATED_JOURNEYS_MS) {
                    doReloadJourneys();
            }
        }
    }

    @Override
    public void loadResource(Resource<List<BestPriceCalculationResult>> resource){
        // Only a pending best-price call is cancelled, and the merged state is left alone. Any
        // later publishResults will replace the resource set here.
        if(mBestPriceCall != null){
            mBestPriceCall.cancel();
            mBestPriceCall = null;
        }

        mLiveCalculationResults.setValue(resource);
    }
    
    // ### Internals ###
    
    private void doReloadAll() {
        if(mBestPriceCall != null) {
            mBestPriceCall.cancel();
            mBestPriceCall = null;
        }
        
        final String uid = mLoginManager.getUid();
        if(uid == null) {
            setLoggedOut();
            return;
        }
        final Call<BestPriceResponse> call = mCiboApi.bestPrice(uid);
        // The call is stored before publishResults so that the published Resource is already
        // marked loading.
        mBestPriceCall = call;
        
        publishResults();
        
        call.enqueue(new Callback<BestPriceResponse>() {
            @Override
            public void onResponse(Call<BestPriceResponse> c, Response<BestPriceResponse> response) {
                mBestPriceCall = null;
                if(response.isSuccessful()) {
                    final BestPriceResponse result = response.body();
                    if (result != null && result.getCalculationResults() != null) {
                        // The list changes, so the merge cache must be dropped or publishResults
                        // would keep showing the old merge.
                        mMergedResults = null;
                        mBestPriceResults = result.getCalculationResults();
                        mBestPriceUpdateTime = mTimeSource.getEpochMillis();
                        new BestPricesSaveTask(result.getCalculationResults(), mBestPriceUpdateTime).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        // Journeys are fetched only after best prices, because their start time
                        // comes from the newest journey end in these results. No publish is needed
                        // here, since doReloadJourneys publishes a loading state itself.
                        doReloadJourneys();
                        return;
                    }
                }
                // Covers non-2xx replies as well as a 2xx reply with no body or no result list.
                setError(new ResponseException(response));
            }

            @Override
            public void onFailure(Call<BestPriceResponse> c, Throwable t) {
                // A call cancelled by a newer reload or by logout also ends here. Skipping it
                // keeps mBestPriceCall pointing at the replacement call and avoids publishing a
                // spurious error.
                if(!c.isCanceled()) {
                    mBestPriceCall = null;
                    setError(t);
                }
            }
        });
    }
    
    private void doReloadJourneys() {
        if(mJourneysCall != null) {
            mJourneysCall.cancel();
            mJourneysCall = null;
        }
        
        final String uid = mLoginManager.getUid();
        if(uid == null) {
            setLoggedOut();
            return;
        }
        
        // The window runs from the latest known journey end, or the earliest allowed time, up to
        // now.
        Date startTime = getJourneysStartTime();
        Date endTime = new Date(mTimeSource.getEpochMillis());
        
        final Call<BestPriceCalculationResult> call = mCiboApi.journeys(uid, Iso8601.formatDateTime(startTime), Iso8601.formatDateTime(endTime));
                
        mJourneysCall = call;
        
        publishResults();
        
        call.enqueue(new Callback<BestPriceCalculationResult>() {
            @Override
            public void onResponse(Call<BestPriceCalculationResult> c, Response<BestPriceCalculationResult> response) {
                mJourneysCall = null;
                if(response.isSuccessful()) {
                    final BestPriceCalculationResult result = response.body();
                    if (result != null) {
                        mJourneysUpdateTime = mTimeSource.getEpochMillis();
                        mJourneysResult = result;
                        mMergedResults = null;
                        // Only a successful journeys reply clears a previous error. A best-price
                        // success leaves it until this chained step completes.
                        mRequestError = null;
                        new JourneysSaveTask(mJourneysResult, mJourneysUpdateTime).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        publishResults();
                        return;
                    }
                }
                setError(new ResponseException(response));
            }

            @Override
            public void onFailure(Call<BestPriceCalculationResult> c, Throwable t) {
                if(!c.isCanceled()) {
                    // Same cancellation rule as for best prices: mJourneysCall already refers to
                    // the newer call or is null.
                    mJourneysCall = null;
                    setError(t);
                }
            }
        });
    }

    /**
     * Returns the latest journey end timestamp across all best-price results, but never earlier
     * than the rule's time. Null results, null journey lists and null end times are skipped. For
     * example, ends at 10:00 and 12:00 with a rule time of 11:00 give 12:00. If there are no ends,
     * or all fall before 11:00, the result is 11:00.
     */
    private Date getJourneysStartTime() {
        Date journeysStartTime = null;
        for (final BestPriceCalculationResult calculationResult : SafeUtils.safe(mBestPriceResults)) {
            for (final BestPriceJourney journey : SafeUtils.safe(calculationResult == null ? null :
                    calculationResult.getJourneys())) {
            
                final Date journeyEndTime = journey.getEndTimestamp();
                if(journeyEndTime != null && (journeysStartTime == null || journeyEndTime.after(journeysStartTime))) {
                    journeysStartTime = journeyEndTime;
                }
            }
        }

        final Date earliestStartTime = mEarliestJourneysTimeRule.getEarliestJourneysTime();
        if(journeysStartTime == null || journeysStartTime.getTime() < earliestStartTime.getTime()) {
            journeysStartTime = earliestStartTime;
        }
        
        return journeysStartTime;
    }
    
    /**
     * Update times go back to -1 so the next reload fetches everything. Both calls are cancelled
     * before setError, so the published Resource is an error with an empty list rather than
     * loading.
     */
    private void setLoggedOut() {
        mMergedResults = null;
        mBestPriceResults = Collections.emptyList();
        mJourneysResult = null;
        mJourneysUpdateTime = -1;
        mBestPriceUpdateTime = -1;
        
        if(mBestPriceCall != null) {
            mBestPriceCall.cancel();
            mBestPriceCall = null;
        }
        
        if(mJourneysCall != null) {
            mJourneysCall.cancel();
            mJourneysCall = null;
        }
        
        setError(new NotLoggedInException());
    }
    
    private void setError(Throwable error) {
        mRequestError = error;
        publishResults();
    }
    
    /**
     * Loading takes precedence over an error, and an error over success. The merged list is
     * attached in every case, so observers keep the last data while loading or after a failure.
     */
    private void publishResults() {
        if(mMergedResults == null) {
            mergeResults();
        }
        
        final boolean loading = mLoadingStoredData || mBestPriceCall != null || mJourneysCall != null;
        if(loading) {
            mLiveCalculationResults.setValue(Resource.loading(mMergedResults));
        } else if(mRequestError != null) {
            mLiveCalculationResults.setValue(Resource.error(mRequestError, mMergedResults));
        } else {
            mLiveCalculationResults.setValue(Resource.success(mMergedResults));
        }
    }
    
    /**
     * The journeys result is appended as one extra entry only when it holds at least one journey.
     * The copy keeps mBestPriceResults itself unchanged, and the wrapper keeps observers from
     * modifying the published list.
     */
    private void mergeResults() {
        List<BestPriceCalculationResult> merged = mBestPriceResults;
        
        if(mJourneysResult != null) {
            final List<BestPriceJourney> journeys = mJourneysResult.getJourneys();
            if(journeys != null && !journeys.isEmpty()) {
                merged = new ArrayList<>(merged);
                merged.add(mJourneysResult);
            }
        }
        
        mMergedResults = Collections.unmodifiableList(merged);
    }
    
    // ### Internal types ###
    
    private class LoaderTask extends AsyncTask<Void, Void, BestPriceData> {
        /**
         * Runs on the main thread before the background read, so the first published Resource is
         * loading.
         */
        @Override
        protected void onPreExecute() {
            mLoadingStoredData = true;
            publishResults();
        }
        
        @Override
        protected BestPriceData doInBackground(Void... voids) {
            // Any throwable from the peer is captured in the result rather than thrown, so
            // onPostExecute can publish it as an error.
            try {
                return BestPriceData.builder()
                        .results(mPeer.getBestPriceResults())
                        .journeys(mPeer.getJourneys())
                        .times(mPeer.getLastUpdateTimes())
                        .build();
            } catch(Throwable t) {
                return BestPriceData.builder().error(t).build();
            }
        }
        
        @Override
        protected void onCancelled() {
            mLoadingStoredData = false;
            publishResults();
        }
        
        @Override
        protected void onPostExecute(BestPriceData result) {
            mLoadingStoredData = false;
            if(result.getError() != null) {
                Log.e("bestprice", "load error", result.getError());
                mRequestError = result.getError();
                publishResults();
            } else {
                // Stored values are used only if no network reply set the time while the load ran.
                // A fresh reply always has a non-negative time and is never overwritten by older
                // stored data.
                if(mBestPriceUpdateTime < 0) {
                    mBestPriceResults = result.getResults();
                    mBestPriceUpdateTime = result.getTimes().getBestPrices();
                    mMergedResults = null;
                }
    
                if(mJourneysUpdateTime < 0) {
                    mJourneysResult = result.getJourneys();
                    mJourneysUpdateTime = result.getTimes().getJourneys();
                    mMergedResults = null;
                }
                
                mRequestError = null;
                publishResults();
            }
        }
    }
    
    /**
     * Writes the latest best-price list and its update time to the peer off the main thread. The
     * lock on this class only serializes best-price saves with each other, not with journeys
     * saves.
     */
    private class BestPricesSaveTask extends AsyncTask<Void, Void, Void> {
        private final List<BestPriceCalculationResult> mResults;
        private final long mUpdateTime;
        
        private BestPricesSaveTask(List<BestPriceCalculationResult> results, long updateTime) {
            mResults = results;
            mUpdateTime = updateTime;
        }
        
        @Override
        protected Void doInBackground(Void... voids) {
            synchronized (BestPricesSaveTask.class) {
                mPeer.setBestPriceResults(mResults);
                // The UpdateTimes passed here carries only the bestPrices time.
                mPeer.setLastUpdateTimes(UpdateTimes.builder().bestPrices(mUpdateTime).build());
            }
            return null;
        }
    }

    /**
     * Journeys counterpart of BestPricesSaveTask. It holds its own class lock and passes an
     * UpdateTimes carrying only the journeys time.
     */
    private class JourneysSaveTask extends AsyncTask<Void, Void, Void> {
        private BestPriceCalculationResult mJourneys;
        private final long mUpdateTime;

        private JourneysSaveTask(BestPriceCalculationResult journeys, long updateTime) {
            mJourneys = journeys;
            mUpdateTime = updateTime;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            synchronized (JourneysSaveTask.class) {
                mPeer.setJourneys(mJourneys);
                mPeer.setLastUpdateTimes(UpdateTimes.builder().journeys(mUpdateTime).build());
            }
            return null;
        }
    }
    
    /**
     * Result of LoaderTask. It carries either the three stored values or the throwable that
     * stopped the read.
     */
    static class BestPriceData {
        private final List<BestPriceCalculationResult> mResults;
        private final BestPriceCalculationResult mJourneys;
        private final UpdateTimes mTimes;
        private final Throwable mError;

        /**
         * With an empty builderMethodName, Lombok creates the BestPriceDataBuilder class but no
         * static builder method. The builder() below supplies that method.
         */
        @Builder(builderClassName = "BestPriceDataBuilder", builderMethodName = "")
        public BestPriceData(List<BestPriceCalculationResult> results,
                             BestPriceCalculationResult journeys, 
                             UpdateTimes times, 
                             Throwable error) {
            mResults = results;
            mJourneys = journeys;
            mTimes = times;
            mError = error;
        }

        public static BestPriceDataBuilder builder() {
            return new BestPriceDataBuilder();
        }

        public List<BestPriceCalculationResult> getResults() {
            return mResults;
        }

        public BestPriceCalculationResult getJourneys() {
            return mJourneys;
        }

        public UpdateTimes getTimes() {
            return mTimes;
        }

        public Throwable getError() {
            return mError;
        }
    }
}

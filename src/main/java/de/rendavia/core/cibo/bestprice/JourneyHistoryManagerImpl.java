/*
 * Loads the user's journey history from the API and publishes it as LiveData, split into one
 * calculation result per calendar day. reload uses the last successful update time and the current
 * loading state to decide whether to start a request. innerReload cancels any pending call, marks
 * the data as loading and enqueues a journeys request covering the last mRequestRange
 * milliseconds. The callback either groups the response by day or stores an error, and a login
 * observer swaps in a not-logged-in error whenever the uid becomes null. All writes go through
 * LiveData.setValue, so these methods must run on the main thread.
 */
package de.rendavia.core.cibo.bestprice;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.rendavia.common.CalendarUtils;
import de.rendavia.common.Iso8601;
import de.rendavia.common.SafeUtils;
import de.rendavia.common.time.Day;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.cibo.CiboApi;
import de.rendavia.core.exception.NotLoggedInException;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.cibo.bestprice.BestPriceCalculationResult;
import de.rendavia.core.model.cibo.bestprice.BestPriceCalculationResult.BestPriceCalculationResultBuilder;
import de.rendavia.core.model.cibo.bestprice.BestPriceJourney;
import de.rendavia.core.model.cibo.bestprice.BestPriceTrip;
import de.rendavia.core.model.data.Resource;
import de.rendavia.core.sso.LoginManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JourneyHistoryManagerImpl implements BestPriceManager {

  /**
   * Ten minutes: 1000 * 60 * 10 = 600,000 ms after the last success, the data counts as outdated.
   */
  private static final long OUTDATED_AGE_MS = 1000 * 60 * 10L;

  private final CiboApi mCiboApi;
  private final LoginManager mLoginManager;
  private final TimeSource mTimeSource;
  private final long mRequestRange;

  private final MutableLiveData<Resource<List<BestPriceCalculationResult>>> mHistory = new MutableLiveData<>();

  /**
   * Stays at -1 until the first successful load, which makes reload treat the data as outdated.
   */
  private long mLastUpdateTime = -1;

  /**
   * The most recent request, kept so a newer reload or loadResource can cancel it.
   */
  private Call<?> mBestPriceCall;

  @Inject
  /*package*/ JourneyHistoryManagerImpl(CiboApi ciboApi, LoginManager loginManager, TimeSource timeSource,
                                        @Named("journey_history_request_range") long requestRange) {
    mCiboApi = ciboApi;
    mLoginManager = loginManager;
    mTimeSource = timeSource;
    mRequestRange = requestRange;

    mLoginManager.loginUid().observeForever(uid -> {
      if (uid == null) {
        setLoggedOut();
      }
    });
  }

  @Override
  public LiveData<Resource<List<BestPriceCalculationResult>>> calculationResults() {
    return mHistory;
  }

  @Override
  public void reload(int flags) {
    Resource<List<BestPriceCalculationResult>> currentResource = mHistory.getValue();

    boolean isCurrentlyLoading = currentResource != null && currentResource.isLoading();
    // With mLastUpdateTime at 1,000,000 ms, the data is outdated once the time source passes
    // 1,600,000 ms.
    boolean isOutdated = (mLastUpdateTime < 0 || mTimeSource.getMillis() > mLastUpdateTime + OUTDATED_AGE_MS);
    // any flag forces a reload; without flags only outdated data is reloaded
    // and never while a request is already running
    boolean forceRefresh = flags != 0;
    if (forceRefresh || (!isCurrentlyLoading && isOutdated)) {
      innerReload();
    }
  }

  @Override
  public void loadResource(Resource<List<BestPriceCalculationResult>> resource) {
    // Cancelling first stops a pending request from overwriting the resource set here; onFailure
    // ignores the cancelled call.
    if (mBestPriceCall != null) {
      mBestPriceCall.cancel();
    }
    mHistory.setValue(resource);
  }

  private void innerReload() {
    if (mBestPriceCall != null) {
      mBestPriceCall.cancel();
    }

    String uid = mLoginManager.getUid();
    // Without a logged-in user, no request is made and the data becomes a not-logged-in error.
    if (uid == null) {
      setLoggedOut();
      return;
    }

    final Date end = new Date(mTimeSource.getEpochMillis());
    // The window ends now and reaches back mRequestRange milliseconds; both ends are sent as
    // ISO-8601 strings.
    final Date start = new Date(end.getTime() - mRequestRange);

    mHistory.setValue(Resource.loading(mHistory.getValue()));
    Call<BestPriceCalculationResult> journeysCall =
      mCiboApi.journeys(uid, Iso8601.formatDateTime(start), Iso8601.formatDateTime(end));
    mBestPriceCall = journeysCall;
    journeysCall.enqueue(new Callback<BestPriceCalculationResult>() {
      @Override
      public void onResponse(Call<BestPriceCalculationResult> call, Response<BestPriceCalculationResult> response) {
        if (response.isSuccessful()) {
          BestPriceCalculationResult calculationResult = response.body();
          // A successful reply without a body or journey list is treated like an HTTP error and
          // reported as a ResponseException.
          if (calculationResult != null && calculationResult.getJourneys() != null) {
            mHistory.setValue(Resource.success(groupJourneys(calculationResult)));
            // Only a successful, usable reply moves the update time, so errors leave the data
            // outdated and the next reload retries.
            mLastUpdateTime = mTimeSource.getMillis();
            return;
          }
        }
        setHistoryError(new ResponseException(response));
      }

      @Override
      public void onFailure(Call<BestPriceCalculationResult> call, Throwable t) {
        // Cancellations come from innerReload or loadResource replacing this call, so they are not
        // reported as errors.
        if (!call.isCanceled()) {
          setHistoryError(t);
        }
      }
    });
  }

  /**
   * Trips are indexed by uuid first, so each journey can pull in the trips its ids refer to. Null
   * journeys, journeys without a start time, null trip ids and ids with no matching trip are
   * skipped. The list is built from HashMap values, so the days come out in no defined order.
   */
  private List<BestPriceCalculationResult> groupJourneys(BestPriceCalculationResult calcResult) {
    Map<String, BestPriceTrip> tripsByUuid = new HashMap<>();
    for (BestPriceTrip trip : SafeUtils.safe(calcResult.getTrips())) {
      if (trip != null && trip.getUuid() != null) {
        tripsByUuid.put(trip.getUuid(), trip);
      }
    }
    // One calendar, in the default time zone, is reused for every interval bound.
    GregorianCalendar cal = new GregorianCalendar();

    Map<Day, BestPriceCalculationResultBuilder> calculationResultsByDay = new HashMap<>();
    for (BestPriceJourney journey : SafeUtils.safe(calcResult.getJourneys())) {
      if (journey == null) {
        continue;
      }
      Date start = journey.getStartTimestamp();
      if (start == null) {
        continue;
      }

      Day day = Day.startOfDay(start.getTime());

      BestPriceCalculationResultBuilder dayResult = calculationResultsByDay.get(day);
      if (dayResult == null) {
        dayResult = BestPriceCalculationResult.builder()
          .intervalStart(getStartOfday(cal, day))
          .intervalEnd(getEndOfDay(cal, day));
        calculationResultsByDay.put(day, dayResult);
      }

      dayResult.journey(journey);
      for (String tripId : SafeUtils.safe(journey.getTripIds())) {
        if (tripId == null) {
          continue;
        }
        BestPriceTrip trip = tripsByUuid.get(tripId);
        if (trip == null) {
          continue;
        }
        dayResult.trip(trip);
      }
    }

    List<BestPriceCalculationResult> calculationResults = new ArrayList<>();
    for (BestPriceCalculationResultBuilder dayResultBuilder : calculationResultsByDay.values()) {
      calculationResults.add(dayResultBuilder.build());
    }
    return calculationResults;
  }

  private Date getStartOfday(Calendar cal, Day day) {
    cal.setTimeInMillis(day.getMillis());
    CalendarUtils.setStartOfDay(cal);
    return cal.getTime();
  }

  /**
   * The start of the next day minus one millisecond, so the interval ends at 23:59:59.999 of the
   * same day.
   */
  private Date getEndOfDay(Calendar cal, Day day) {
    cal.setTimeInMillis(day.getMillis());
    CalendarUtils.setStartOfDay(cal);
    cal.add(Calendar.DAY_OF_MONTH, 1);
    cal.add(Calendar.MILLISECOND, -1);
    return cal.getTime();
  }

  private void setLoggedOut() {
    mHistory.setValue(Resource.error(new NotLoggedInException(), null));
  }

  private void setHistoryError(Throwable t) {
    mHistory.setValue(Resource.error(t, mHistory.getValue()));
  }
}

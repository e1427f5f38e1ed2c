/*
 * Loads station lists from StationSearchApi through Retrofit, keeping at most one request in
 * flight. Each new load cancels the previous call, and both callbacks drop the results of
 * cancelled calls, so only the latest search reaches the listener. stop cancels any pending call.
 * A listener must be set before a response arrives.
 */
package de.rendavia.ui.stationsearch;

import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.station.StationListWrapper;
import de.rendavia.core.station.StationSearchApi;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StationSearchInteractorImpl implements StationSearchContract.StationSearchInteractor {

    @Inject
    StationSearchApi mSearchApi;

    private Listener mListener;
    private Call<?> mCurrentCall;

    @Inject
    StationSearchInteractorImpl() {
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void loadStationList(final String searchTerm) {
        if (mCurrentCall != null) {
            mCurrentCall.cancel();
        }

        Call<StationListWrapper> call = mSearchApi.getStationList(searchTerm);
        mCurrentCall = call;
        call.enqueue(new Callback<StationListWrapper>() {
            @Override
            public void onResponse(Call<StationListWrapper> call, Response<StationListWrapper> response) {
                // A cancelled call can still call back; returning here keeps its stale result away
                // from the listener.
                if (call.isCanceled()) {
                    return;
                }

                mCurrentCall = null;

                if (response.isSuccessful()) {
                    mListener.onLoadStationListSuccess(response.body());
                } else {
                    // A non-2xx HTTP answer is reported as a failure, wrapped in a
                    // ResponseException.
                    mListener.onLoadStationListFailure(new ResponseException(response));
                }
            }

            @Override
            public void onFailure(Call<StationListWrapper> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                mCurrentCall = null;

                mListener.onLoadStationListFailure(t);
            }
        });
    }

    @Override
    public void stop() {
        if (mCurrentCall != null) {
            mCurrentCall.cancel();
            mCurrentCall = null;
        }
    }
}

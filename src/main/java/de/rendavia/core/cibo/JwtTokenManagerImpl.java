/*
 * Holds the backend JWT as a Resource and publishes it through LiveData, persisting successful
 * tokens to preferences so a stored token is used at once on construction. Login changes drive it:
 * logout cancels any running request and clears the token, and login fetches a token only if none
 * is held. One lock guards the internal copy; loadJwtToken marks it loading and enqueues one
 * request at a time, setCurrent updates both copies and wakes waiters, and syncInvalidate blocks
 * on that lock until a non-loading result arrives.
 */
package de.rendavia.core.cibo;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.rendavia.common.LanguageUtils;
import de.rendavia.core.exception.NotLoggedInException;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.cibo.JwtTokenRequestBody;
import de.rendavia.core.model.cibo.JwtTokenResponse;
import de.rendavia.core.model.data.Resource;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JwtTokenManagerImpl implements JwtTokenManager
{

    /**
     * Preferences key under which the last successful token is stored.
     */
    private static final String JWT_KEY = "JwtToken";

    private MutableLiveData<Resource<String>> mJwtToken = new MutableLiveData<>();
    /**
     * Synchronous copy of the published value, read under mLock, since postValue updates the
     * LiveData only later.
     */
    private Resource<String> mInternalJwtToken;
    private final Object mLock = new Object();
    private final CiboApi mCiboApi;
    private final SharedPreferences mPreferences;
    private final LoginManager mLoginManager;
    private final String mClientId;
    private final Context mContext;
    /**
     * Last enqueued request, kept so logout can cancel it.
     */
    private Call<?> mUpdateCall;

    @Inject
    JwtTokenManagerImpl(@Named("client_id") final String clientId, final CiboApi ciboApi, @Named("safe_storage") final SharedPreferences preferences,
                        final LoginManager loginManager, final Context applicationContext)
    {
        this.mClientId = clientId;
        this.mCiboApi = ciboApi;
        this.mPreferences = preferences;
        this.mLoginManager = loginManager;
        this.mContext = applicationContext;
        // A stored token is published as success before any network call, so observers get a value
        // without waiting.
        final String storedJwtToken = mPreferences.getString(JWT_KEY, null);
        if (storedJwtToken != null)
        {
            // use the stored token immediately
            final Resource<String> resource = Resource.success(storedJwtToken);
            setCurrent(resource);
        }
        // The observer is registered forever, so login state changes reach this manager for its
        // whole lifetime.
        mLoginManager.loginUid().observeForever(loginUid -> {
            if (loginUid == null)
            {
                // clear the token if we log out
                clearJwtToken();
            }
            else if ((mInternalJwtToken == null) || (mInternalJwtToken.getValue() == null))
            {
                // only fetch the token when logging in if we do not have a stored token
                loadJwtToken();
            }
        });
    }

    @Override
    public LiveData<Resource<String>> jwtToken()
    {
        return mJwtToken;
    }

    @Override
    public void invalidate()
    {
        if (mLoginManager.isLoggedIn())
        {
            loadJwtToken();
        }
    }

    @Override
    public Resource<String> syncInvalidate() throws InterruptedException
    {
        synchronized (mLock)
        {
            invalidate();
            // wait releases mLock, letting the network callback's setCurrent take it and notify;
            // the loop rechecks because a wake-up can come before the result is final.
            while ((mInternalJwtToken == null) || mInternalJwtToken.isLoading())
            {
                mLock.wait();
            }
        }
        return mInternalJwtToken;
    }


    private void loadJwtToken()
    {
        final String old;
        final Call<JwtTokenResponse> updateCall;
        synchronized (mLock)
        {
            // A request already running is reused, so repeated invalidations do not start parallel
            // requests.
            if ((mInternalJwtToken != null) && mInternalJwtToken.isLoading())
            {
                return;
            }
            final Resource<String> tokenValue = mInternalJwtToken;
            // The previous token travels with the loading and error states, so observers keep the
            // last value during a refresh or after a failure.
            old = tokenValue == null ? null : tokenValue.getValue();
            setCurrent(Resource.loading(old));
            final JwtTokenRequestBody requestBody = JwtTokenRequestBody.builder()
                    .deviceId(mClientId)
                    .language(LanguageUtils.getDefault(mContext.getResources().getConfiguration()).getLanguage())
                    .build();
            // The call is created under the lock but enqueued outside it, so the lock is not held
            // during enqueue.
            updateCall = mCiboApi.loadCiboJwtToken(requestBody);
            mUpdateCall = updateCall;
        }
        updateCall.enqueue(new Callback<JwtTokenResponse>()
        {
            @Override
            public void onResponse(final Call<JwtTokenResponse> call, final Response<JwtTokenResponse> response)
            {
                final JwtTokenResponse jwtTokenResponse = response.body();
                if (response.isSuccessful() && (jwtTokenResponse != null) && (jwtTokenResponse.getToken() != null))
                {
                    // The token is persisted before it is published, so a restart after this point
                    // starts with the new token.
                    mPreferences.edit().putString(JWT_KEY, jwtTokenResponse.getToken()).apply();
                    final Resource<String> resource = Resource.success(jwtTokenResponse.getToken());
                    setCurrent(resource);
                }
                else
                {
                    final Resource<String> error = Resource.error(new ResponseException(response), old);
                    setCurrent(error);
                }
            }

            @Override
            public void onFailure(final Call<JwtTokenResponse> call, final Throwable t)
            {
                // A request cancelled by logout must not overwrite the not-logged-in error with a
                // failure.
                if (!call.isCanceled())
                {
                    setCurrent(Resource.error(t, old));
                }
            }
        });
    }

    private void setCurrent(final Resource<String> resource)
    {
        synchronized (mLock)
        {
            // postValue delivers asynchronously to observers, while the field assignment is seen
            // at once by threads holding mLock.
            mJwtToken.postValue(resource);
            mInternalJwtToken = resource;
            // Wakes every thread blocked in syncInvalidate so each rechecks the new state.
            mLock.notifyAll();
        }
    }

    private void clearJwtToken()
    {
        synchronized (mLock)
        {
            if (mUpdateCall != null)
            {
                // Cancelling makes any pending callback end in onFailure with a cancelled call,
                // which is then ignored.
                mUpdateCall.cancel();
            }
            mInternalJwtToken = null;
            mPreferences.edit().remove(JWT_KEY).apply();
            // Observers receive a NotLoggedInException error with no token rather than a null
            // value.
            setCurrent(Resource.error(new NotLoggedInException(), null));
        }
    }
}

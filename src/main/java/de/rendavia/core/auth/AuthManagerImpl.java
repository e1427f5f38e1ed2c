/*
 * Holds the current auth tokens and refreshes them so that concurrent callers share one network
 * refresh instead of each starting their own. innerGetNewTokens checks the stored tokens against
 * the caller's predicate under the object's monitor. It then returns them, waits for a refresh
 * already running, or marks itself as the refresher and makes the blocking HTTP call outside the
 * lock. The result is stored and every waiter is woken with notifyAll. Token writes go through
 * innerSetTokens, which also pushes the account uid to the subject behind accountUidObservable.
 */
package de.rendavia.core.auth;

import de.rendavia.common.ObjectUtils;
import de.rendavia.core.exception.oauth.AuthException;
import de.rendavia.core.exception.oauth.AuthExpiredException;
import de.rendavia.core.exception.oauth.InvalidAuthException;
import de.rendavia.core.model.auth.AuthTokens;
import de.rendavia.core.model.auth.AuthTokensRequest;
import de.rendavia.core.model.auth.AuthTokensResponse;
import de.rendavia.core.model.auth.RefreshTokenRequest;
import de.rendavia.core.model.data.Resource;
import de.rendavia.core.storage.oauth.AuthTokensStorage;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import retrofit2.HttpException;
import de.rendavia.core.di.scope.ApplicationScope;

@ApplicationScope
public class AuthManagerImpl implements AuthManager {

  /**
   * Replays the latest uid state to new subscribers and is fed only by innerSetTokens, so nothing
   * is emitted until tokens are first set, cleared or refreshed.
   */
  private final Subject<Resource<String>> mAccountUidSubject = BehaviorSubject.create();
  private final AccountApi mOAuthApi;
  private final AuthTokensStorage mTokenStorage;
  private final String mAppUsername;
  /**
   * Kept as a Provider so the password is read anew on each app-token request rather than once at
   * construction.
   */
  private final Provider<String> mAppPasswordProvider;
  /**
   * Guarded by this; true while one thread runs the network refresh, and any other refresh caller
   * waits in waitForRefresh until it turns false.
   */
  private boolean mRefreshing;
  /**
   * Outcome of the last finished refresh (null on success); waiters read it after waking to
   * rethrow the same failure.
   */
  private Throwable mThrowable;

  @Inject
  AuthManagerImpl(final AccountApi oAuthApi,
                  final AuthTokensStorage tokenStorage,
                  @Named("app_username") final String appUsername,
                  @Named("app_password") final Provider<String> appPasswordProvider) {
    mOAuthApi = oAuthApi;
    mTokenStorage = tokenStorage;
    mAppUsername = appUsername;
    mAppPasswordProvider = appPasswordProvider;
  }

  @Override
  public synchronized AuthTokens getTokens() {
    return mTokenStorage.getTokens();
  }

  @Override
  public synchronized void setCurrentTokens(final AuthTokens tokens) {
    innerSetTokens(tokens);
  }

  @Override
  public synchronized void clearTokens() {
    innerSetTokens(null);
  }

  /**
   * Not synchronized, and reads storage directly instead of going through getTokens.
   */
  @Override
  public String getAccountUid() {
    final AuthTokens tokens = mTokenStorage.getTokens();
    return tokens == null ? null : tokens.getAccountUid();
  }

  /**
   * Observable for accountUid changes.
   * @return observable to get uid updates.
   */
  @Override
  public Observable<Resource<String>> accountUidObservable() {
    // only emit when the account uid value actually changes
    return mAccountUidSubject.distinctUntilChanged((v1, v2) ->
            ObjectUtils.equal(v1.getValue(), v2.getValue()));
  }

  /**
   * The predicate compares the stored tokens with the caller's copy. If another thread has already
   * replaced them, the stored tokens are returned without a network call.
   */
  @Override
  public AuthTokens refreshTokens(final AuthTokens tokens) throws IOException,
          InterruptedException {
    return innerGetNewTokens(current -> current.equals(tokens));
  }

  @Override
  public Single<AuthTokens> getNewTokens(final RefreshPredicate predicate) {
    // The callable runs on whichever thread subscribes; observeOn moves only the delivery of the
    // result to the io scheduler.
    return Single.fromCallable(() -> innerGetNewTokens(predicate)).observeOn(Schedulers.io());
  }

  private AuthTokens innerGetNewTokens(final RefreshPredicate predicate)
          throws IOException, InterruptedException {
    final AuthTokens tokens;
    synchronized (this) {
      tokens = mTokenStorage.getTokens();
      // With no stored tokens the predicate is not consulted and a refresh always proceeds.
      if(tokens != null && !predicate.isCurrentRefreshToken(tokens)) {
        return tokens;
      }
      if (mRefreshing) { // already in progress. Wait
        return waitForRefresh();
      }
      mRefreshing = true;
    }

    AuthTokens newTokens = null;
    Throwable exception = null;
    try {
      // The HTTP call runs outside the monitor so getTokens and setCurrentTokens are not blocked
      // meanwhile; Throwable is caught so mRefreshing is always reset below.
      newTokens = innerGetNewTokens();
    } catch (final Throwable e) {
      exception = e;
    }
    synchronized (this) {
      // If the stored tokens changed during the call, e.g. by clearTokens or setCurrentTokens, the
      // fetched tokens are discarded instead of overwriting them.
      if (exception == null && tokens != null && !tokens.equals(mTokenStorage.getTokens())) {
        exception = new AuthException();
      }
      if (exception == null) {
        innerSetTokens(newTokens);
      } else if (exception instanceof InvalidAuthException) { // no other login possible
        innerSetTokens(null);
      }
      mRefreshing = false;
      // mThrowable must be set before notifyAll so woken waiters see this refresh's outcome.
      mThrowable = exception;
      notifyAll(); // Wake up waitForRefresh
      if (exception != null) {
        throw rethrowException(exception);
      }

      return newTokens;
    }
  }

  /**
   * Every caller holds the monitor. Null tokens, or tokens without a uid, emit loading rather than
   * success.
   */
  private void innerSetTokens(final AuthTokens tokens) {
    mTokenStorage.setTokens(tokens);
    if (tokens == null || tokens.getAccountUid() == null) {
      mAccountUidSubject.onNext(Resource.loading());
    } else {
      mAccountUidSubject.onNext(Resource.success(tokens.getAccountUid()));
    }
  }

  /**
   * Runs with the monitor held; wait releases it, and the loop re-waits on spurious wakeups until
   * the refresher resets mRefreshing.
   */
  private AuthTokens waitForRefresh() throws InterruptedException, IOException {
    do {
      wait();
    } while (mRefreshing);
    final Throwable throwable = mThrowable;
    if (throwable != null) {
      throw rethrowException(throwable);
    }
    final AuthTokens tokens = mTokenStorage.getTokens();
    if (tokens == null) {
      // tokens were cleared while waiting/refreshing, e.g. on logout
      throw new AuthException("tokens have been cleared");
    }
    return tokens;
  }

  /**
   * With no tokens, app credentials are requested. Otherwise a refresh is tried, and for app-user
   * tokens a failed refresh falls back to a fresh app login, with the first error attached as
   * suppressed.
   */
  private AuthTokens innerGetNewTokens() throws IOException {
    final AuthTokens tokens = mTokenStorage.getTokens();
    if (tokens == null) {
      return innerRequestAppTokens();
    }

    try {
      return innerRefreshTokens(tokens);
    } catch (AuthException e) { // refresh failed
      if (tokens.isAppUserTokens()) { // ... and app user
        try {
          return innerRequestAppTokens(); // request new token as fallback
        } catch (AuthException e2) {
          e2.addSuppressed(e);
          throw e2;
        }
      } else {
        throw e;
      }
    }
  }

  // this method does not change tokens
  private AuthTokens innerRefreshTokens(final AuthTokens oldTokens) throws IOException {
    final AuthTokensResponse response;
    try {
      response = mOAuthApi.refreshToken(RefreshTokenRequest.builder()
        .refreshToken(oldTokens.getRefreshToken()).build()).blockingGet();
    } catch (final HttpException ex) {
      // A 401 on refresh becomes AuthExpiredException, while a 401 on the app login below becomes
      // a plain AuthException.
      if (ex.code() == 401) {
        throw new AuthExpiredException(ex.code() + " " + ex.message(), ex);
      }
      throw ex;
    } catch (final RuntimeException e) {
      // blockingGet wraps checked exceptions in a plain RuntimeException; this unwraps an
      // IOException so callers see it as declared.
      throw rethrowBlockingGetException(e);
    }

    if (response == null) {
      throw new AuthException();
    }
    // The refresh response is turned into tokens that keep the old uid; tokens without a uid are
    // rebuilt as app-user tokens.
    if (oldTokens.getAccountUid() != null) {
      return AuthTokens.builder()
        .accountUid(oldTokens.getAccountUid())
        .externalAccessToken(response.getExternalAccessToken())
        .accessToken(response.getAccessToken())
        .refreshToken(response.getRefreshToken())
        .build();
    }
    else {
      return response.toAppUserAccountTokens();
    }
  }

  // this method does not change tokens
  private AuthTokens innerRequestAppTokens() throws IOException {
    final AuthTokensResponse response;
    try {
      response = mOAuthApi.requestToken(AuthTokensRequest.builder()
        .username(mAppUsername).password(mAppPasswordProvider.get()).build()).blockingGet();
    } catch (final HttpException ex) {
      if (ex.code() == 401) {
        throw new AuthException(ex.code() + " " + ex.message(), ex);
      }
      throw ex;
    } catch (final RuntimeException e) {
      throw rethrowBlockingGetException(e);
    }

    if (response == null) {
      throw new AuthException();
    }
    return response.toAppUserAccountTokens();
  }

  // always throws; the return type lets callers write "throw rethrowException(...)"
  private RuntimeException rethrowException(final Throwable exception) throws IOException {
    if (exception instanceof AuthExpiredException) {
      throw new AuthExpiredException(exception);
    } else if (exception instanceof AuthException) {
      throw new AuthException(exception);
    } else if (exception instanceof InvalidAuthException) {
      throw new InvalidAuthException(exception);
    } else if (exception instanceof IOException) {
      throw new IOException(exception);
    } else if (exception instanceof HttpException) {
      throw (HttpException) exception;
    }
    throw new IllegalArgumentException(exception);
  }

  private RuntimeException rethrowBlockingGetException(final RuntimeException exception)
          throws IOException {
    if (exception.getClass() == RuntimeException.class
            && exception.getCause() instanceof IOException) {
      throw new IOException(exception.getCause());
    }
    // Returned rather than thrown, so the caller's throw statement rethrows it unchanged.
    return exception;
  }

}

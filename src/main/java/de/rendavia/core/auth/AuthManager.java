package de.rendavia.core.auth;

import de.rendavia.core.model.auth.AuthTokens;
import de.rendavia.core.model.data.Resource;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.IOException;

public interface AuthManager {
  void clearTokens();

  AuthTokens getTokens();

  /**
   * Thread safe update.
   */
  void setCurrentTokens(AuthTokens tokens);

  String getAccountUid();

  /**
   * Blocks. Throws IOException on network failure, and InterruptedException if interrupted while
   * waiting for another thread's refresh.
   */
  AuthTokens refreshTokens(AuthTokens tokens) throws IOException, InterruptedException;

  Observable<Resource<String>> accountUidObservable();

  /**
   * The predicate decides whether the stored tokens still need replacing. If they do not, they are
   * returned without any request.
   */
  Single<AuthTokens> getNewTokens(RefreshPredicate predicate);

  /**
   * Predicate for refreshing tokens.
   */
  interface RefreshPredicate {
    /**
     * @return true if this tokens are still the current refresh token.
     */
    boolean isCurrentRefreshToken(AuthTokens tokens);
  }
}

package de.rendavia.core.mlogin;

import de.rendavia.core.model.mlogin.MloginUserDto;

import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;

public interface MloginManager {
    /**
     * @return The access token, or {@code null} if not logged in
     */
    String getAccessToken();

    /**
     * Pass the token the server rejected; the returned Single must be subscribed to take effect.
     */
    @CheckReturnValue
    Single<String> refreshToken(String failedToken);

    /**
     * Fetches the {@link MloginUserDto} and returns that.
     */
    Single<MloginUserDto> getProfileData();
}

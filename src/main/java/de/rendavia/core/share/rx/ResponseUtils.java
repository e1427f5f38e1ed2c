/*
 * Checks whether a throwable is a Retrofit HttpException with the given status code; anything
 * else, null included, gives false.
 */
package de.rendavia.core.share.rx;

import retrofit2.HttpException;

public class ResponseUtils {

    public static boolean isHttpExceptionCode(Throwable err, int httpCode) {
        if ((err instanceof HttpException) == false) {
            return false;
        }

        return ((HttpException) err).code() == httpCode;
    }
}

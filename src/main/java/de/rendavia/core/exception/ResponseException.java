/*
 * Wraps HTTP failures in one unchecked type that records status code and message, and optionally
 * the Retrofit Response. The handle methods turn a Retrofit HttpException into a
 * ResponseException, keeping the Response when present or just code and message otherwise, and
 * pass other errors through unchanged; isResponseCode tests the recorded status.
 */
package de.rendavia.core.exception;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.HttpException;
import retrofit2.Response;

public class ResponseException extends RuntimeException {

    private static final long serialVersionUID = 7609474040277594907L;

    /**
     * Transient, so it is dropped on serialization and getResponse returns null afterwards, while
     * code and message survive.
     */
    private transient Response<?> mResponse = null;
    /**
     * Stays 0 for the no-argument and message-only constructors, so isResponseCode never matches
     * them for a real status.
     */
    private int mResponseCode;
    private String mResponseMessage;

    public ResponseException() {

    }

    public ResponseException(String detailMessage) {
        super(detailMessage);
    }

    public ResponseException(Response<?> response) {
        super(makeMessage(response, null));
        setResponse(response);
    }

    public ResponseException(String message, Response<?> response) {
        super(makeMessage(response, message));
        setResponse(response);
    }

    public ResponseException(final int responseCode, final String responseMessage) {
        super(responseCode + " " + responseMessage);
        mResponseCode = responseCode;
        mResponseMessage = responseMessage;
    }

    /**
     * Example: code 404, message "Not Found" and optional text "user" give "404 Not Found: user";
     * without optional text the result is "404 Not Found"; a null response gives the optional text
     * alone.
     */
    private static String makeMessage(Response<?> response, String optionalMessage) {
        if (response == null) return optionalMessage;

        String message = response.code() + " " + response.message();
        if (optionalMessage == null) {
            return message;
        }

        return message + ": " + optionalMessage;
    }

    public static boolean isResponseCode(Throwable throwable, int responseCode) {
        // False for any other Throwable type, including a ResponseException wrapped as the cause
        // of another exception.
        return throwable instanceof ResponseException && ((ResponseException) throwable).getResponseCode() == responseCode;
    }

    public static Completable handleCompletable(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            // Without a Response only code and message are kept, and getResponse later returns
            // null.
            if (httpException.response() != null) {
                return Completable.error(new ResponseException(httpException.response()));
            } else {
                return Completable.error(new ResponseException(httpException.code(), httpException.message()));
            }
        } else {
            return Completable.error(throwable);
        }
    }

    public static <T> Single<T> handleSingle(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.response() != null) {
                return Single.error(new ResponseException(httpException.response()));
            } else {
                return Single.error(new ResponseException(httpException.code(), httpException.message()));
            }
        } else {
            return Single.error(throwable);
        }
    }

    /**
     * Reads code and message from the response, so the response must be non-null.
     */
    private void setResponse(final Response<?> response) {
        mResponse = response;
        mResponseCode = response.code();
        mResponseMessage = response.message();
    }

    public Response<?> getResponse() {
        return mResponse;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getResponseMessage() {
        return mResponseMessage;
    }
}

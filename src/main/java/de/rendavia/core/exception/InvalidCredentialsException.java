/*
 * Maps failed token requests to their own error. handleSingle inspects a ResponseException, and
 * only an HTTP 400 whose JSON body has error equal to invalid_grant becomes
 * InvalidCredentialsException; anything else is re-emitted unchanged as a failed Single.
 */
package de.rendavia.core.exception;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Single;

import java.io.IOException;

public class InvalidCredentialsException extends RuntimeException {

    public InvalidCredentialsException() {
        super("Invalid Credentials");
    }

    /**
     * Example: a 400 with body {"error":"invalid_grant"} yields InvalidCredentialsException, while
     * a 400 with "invalid_request", a 401 or a non-ResponseException yields the original
     * throwable.
     */
    public static <T> Single<T> handleSingle(Throwable throwable) throws IOException {
        if (throwable instanceof ResponseException) {
            ResponseException responseException = (ResponseException) throwable;
            if (responseException.getResponseCode() == 400
                    && responseException.getResponse() != null
                    && responseException.getResponse().errorBody() != null) {
                // Reading buffers the body without consuming it and may throw IOException out of this method.
                responseException.getResponse().errorBody().source().request(Long.MAX_VALUE);
                // Reading a clone of the buffer leaves the body's bytes in place, so later readers
                // of the same response still see them.
                String errorBodyString = responseException.getResponse().errorBody().source().buffer().clone().readUtf8();
                // Gson may return null, hence the check below; malformed JSON returns the original error.
                ErrorBody errorBody;
                try {
                    errorBody = new Gson().fromJson(errorBodyString, ErrorBody.class);
                } catch (JsonParseException e) {
                    return Single.error(throwable);
                }
                if (errorBody != null && "invalid_grant".equals(errorBody.error)) {
                    return Single.error(new InvalidCredentialsException());
                }
            }
        }
        return Single.error(throwable);
    }

    /**
     * Only the error field is mapped; Gson ignores other JSON fields.
     */
    private class ErrorBody {

        @SerializedName("error")
        private String error;
    }

}

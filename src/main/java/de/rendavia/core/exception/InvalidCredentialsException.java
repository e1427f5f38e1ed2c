package de.rendavia.core.exception;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Single;

import java.io.IOException;

public class InvalidCredentialsException extends RuntimeException {

    public InvalidCredentialsException() {
        super("Invalid Credentials");
    }

    /**
     * Maps HTTP 400 with error "invalid_grant" to this exception; any other throwable comes back
     * unchanged as the error.
     */
    public static <T> Single<T> handleSingle(Throwable throwable) throws IOException {
        if (throwable instanceof ResponseException) {
            ResponseException responseException = (ResponseException) throwable;
            if (responseException.getResponseCode() == 400
                    && responseException.getResponse() != null
                    && responseException.getResponse().errorBody() != null) {
                // Reading the body consumes it and may throw IOException out of this method.
                String errorBodyString = responseException.getResponse().errorBody().string();
                // Gson may return null, hence the check below; malformed JSON throws out of here.
                ErrorBody errorBody = new Gson().fromJson(errorBodyString, ErrorBody.class);
                if (errorBody != null && "invalid_grant".equals(errorBody.error)) {
                    return Single.error(new InvalidCredentialsException());
                }
            }
        }
        return Single.error(throwable);
    }

    private class ErrorBody {

        @SerializedName("error")
        private String error;
    }

}

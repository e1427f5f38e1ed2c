/*
 * Turns the error body of a failed Retrofit response into an ErrorListResponseDto using Gson.
 * Whenever there is nothing usable it returns the shared EMPTY instance, so callers never get
 * null.
 */
package de.rendavia.core.form;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import dagger.Reusable;

import de.rendavia.core.model.error.ErrorListResponseDto;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Used to parse response body into {@link ErrorListResponseDto}
 */
@Reusable
public class ErrorResponseParser {

	private final Gson mGson;

	@Inject
	public ErrorResponseParser(final Gson gson) {
		this.mGson = gson;
	}

	/**
	 * @return Error response DTO body
	 */
	public ErrorListResponseDto parse(final Response<?> response) {
		if (response != null && !response.isSuccessful()) {
			ResponseBody body = response.errorBody();
			if (body != null) {
				try {
					ErrorListResponseDto errorListResponse = mGson.fromJson(body.charStream(), ErrorListResponseDto.class);
					// Gson returns null for an empty body, and a JSON object without an errors
					// member still parses. Both are rejected here, so a returned DTO always has a
					// non-null errors list.
					if (errorListResponse != null && errorListResponse.getErrors() != null) {
						return errorListResponse;
					}
				} catch (JsonParseException e) {
					// Invalid message format
				}
			}
		}
		// A null response, a successful response, a missing error body or a JsonParseException on
		// malformed JSON all end here.
		return ErrorListResponseDto.EMPTY;
	}
}

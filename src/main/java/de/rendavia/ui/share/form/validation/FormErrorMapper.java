package de.rendavia.ui.share.form.validation;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.error.ErrorListResponseDto;
import de.rendavia.core.model.error.ErrorResponseDto;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationError;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Maps HTTP error responses to the list of validation errors stored per field.
 *
 * @ingroup Share-Validation
 */
public class FormErrorMapper
{
	@NotNull
	private final FieldRefMapper fieldRefMapper;
	/**
	 * Created on first use in mapResponse, not in the constructor.
	 */
	@Nullable
	private Gson gson;

	/**
	 * @param fieldRefMapper field reference to {@link FieldIdent} mapper
	 */
	public FormErrorMapper(@NotNull FieldRefMapper fieldRefMapper)
	{
		this.fieldRefMapper = fieldRefMapper;
	}

	/**
	 * Understands {@link ResponseException} and HTTP library exceptions
	 *
	 * @return a {@link FormValidationResult} describing field errors mapped from given exception
	 *
	 * @see #mapResponse
	 */
	@NotNull
	public FormValidationResult mapThrowable(@NotNull Throwable t)
	{
		// Only these two exception types carry a response. Any other throwable yields an empty
		// result rather than being rethrown.
		if (t instanceof ResponseException)
		{
			final ResponseException responseException = (ResponseException) t;
			return mapResponse(responseException.getResponse());
		}
		else if (t instanceof HttpException)
		{
			final HttpException httpException = (HttpException) t;
			return mapResponse(httpException.response());
		}
		else
		{
			return FormValidationResult.Companion.empty();
		}
	}

	/**
	 * @param response the HTTP response potentially containing a mappable {@link ErrorListResponseDto} in it
	 *
	 * @return a {@link FormValidationResult} describing field errors mapped from given response
	 */
	@NotNull
	public FormValidationResult mapResponse(@Nullable Response<?> response)
	{
		if (gson == null)
		{
			gson = new Gson();
		}
		// A null or successful response carries no field errors and maps to the empty result.
		if (response != null && !response.isSuccessful())
		{
			final ResponseBody errorBody = response.errorBody();
			if (errorBody != null)
			{
				try
				{
					// Malformed JSON is caught below and also ends in the empty result, so callers
					// never see a Gson parse failure.
					final ErrorListResponseDto errorListResponseDto = gson.fromJson(errorBody.charStream(), ErrorListResponseDto.class);
					if (errorListResponseDto != null && errorListResponseDto.getErrors() != null)
					{
						return mapErrors(errorListResponseDto.getErrors());
					}
				}
				catch (JsonParseException ignored)
				{
				}
			}
		}

		return FormValidationResult.Companion.empty();
	}

	/**
	 * @param errors the list of errors returned as part of an HTTP response
	 *
	 * @return a {@link FormValidationResult} mapped from fully-qualified field references to {@link FieldIdent}s
	 */
	@NotNull
	public FormValidationResult mapErrors(@NotNull List<ErrorResponseDto> errors)
	{
		// Only one error is kept per field. A later error for the same field replaces the earlier
		// one.
		Map<FieldIdent, ValidationError> fieldsErrorsMap = new HashMap<>();
		List<ValidationError> unknownRefErrors = new ArrayList<>();

		boolean fieldsErrors = false;
		for (ErrorResponseDto error : errors)
		{
			String refStr = error.getRef();
			FieldIdent field = fieldRefMapper.refToIdent(refStr);

			if (field == null)
			{
				// Errors whose reference maps to no field are kept in a separate list rather than
				// dropped.
				unknownRefErrors.add(error.toValidationError());
				continue;
			}

			fieldsErrorsMap.put(field, error.toValidationError());
			// Set only when at least one error mapped to a field. Unknown-reference errors alone
			// leave it false.
			fieldsErrors = true;
		}

		return new FormValidationResult(fieldsErrors, fieldsErrorsMap, unknownRefErrors);
	}
}

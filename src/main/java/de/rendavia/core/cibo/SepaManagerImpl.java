/*
 * Sends a holder name and IBAN to CiboApi as a StoreSepaRequestBody and converts a failed reply
 * into at most one CiboSepaException. It also checks input against a fixed IBAN-shaped pattern.
 * storeSepa routes every error through handleError. For a 400 reply, handleError reads the body
 * with the field-injected errorResponseParser, so that field must be set before an error can
 * arrive. Any error that maps to no SepaError is passed on unchanged.
 */
package de.rendavia.core.cibo;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.exception.CiboSepaException;
import de.rendavia.core.form.ErrorResponseParser;
import de.rendavia.core.model.cibo.StoreSepaRequestBody;
import de.rendavia.core.model.error.ErrorListResponseDto;
import de.rendavia.core.model.error.ErrorResponseDto;

import io.reactivex.Completable;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import javax.inject.Inject;

import retrofit2.HttpException;

public class SepaManagerImpl implements SepaManager {
    // ### Attributes & Injects ###

    private final CiboApi mCiboApi;

    @Inject
    ErrorResponseParser errorResponseParser;

    // ### Constructors / Init ###

    @Inject
    SepaManagerImpl(final CiboApi ciboApi) {
        mCiboApi = ciboApi;
    }

    @Override
    public Completable storeSepa(final String holderName, final String iban) {
        return mCiboApi.storeSepa(new StoreSepaRequestBody(holderName, iban))
                .onErrorResumeNext(this::handleError);
    }

    @Override
    public boolean verifySepaInput(final String input) {
        // The whole input must match: two letters, two digits, four letters or digits, seven
        // digits, then up to 16 more letters or digits. Valid lengths are therefore 15 to 31
        // characters. For example, "AB12CDEF1234567" (15 characters) matches, while the same
        // string with a letter in its last seven places does not.
        return Pattern.matches("[a-zA-Z]{2}[0-9]{2}[a-zA-Z0-9]{4}[0-9]{7}([a-zA-Z0-9]?){0,16}", input);
    }

    // ### Internals ###

    private Completable handleError(final Throwable throwable) {
        if (throwable instanceof HttpException) {
            final HttpException exception = (HttpException) throwable;

            // Only a 400 reply carries a parseable error list here. Other HTTP codes fall through
            // to the unchanged rethrow at the end.
            if (exception.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                final ErrorListResponseDto ciboErrorList = errorResponseParser.parse(exception.response());

                // Map known error codes and `customer.` refs to sepa errors.
                final Set<CiboSepaException.SepaError> errors = new HashSet<>();

                for (int i = 0; i <= ciboErrorList.getErrors().size() - 1; i++) {
                    ErrorResponseDto error = ciboErrorList.getErrors().get(i);
                    final String errorCode = error.getErrorCode();

                    // The numeric codes are checked before the ref. An entry with code 65 or 121
                    // therefore maps to its error even if its ref also starts with "customer.".
                    if (errorCode.equals("65")) {
                        errors.add(CiboSepaException.SepaError.WRONG_IBAN_CHECK_DIGIT);
                    } else if (errorCode.equals("121")) {
                        errors.add(CiboSepaException.SepaError.NO_CREDIT_SCORE);
                    } else if (SafeUtils.safe(error.getRef()).startsWith("customer.")) {
                        if (SafeUtils.safe(error.getRef()).equals("customer.billingAddress")) {
                            errors.add(CiboSepaException.SepaError.NO_CUSTOMER_ADDRESS);
                        } else {
                            errors.add(CiboSepaException.SepaError.NO_CUSTOMER_DATA);
                        }
                    }
                }

                if (!errors.isEmpty()) {
                    // Picks the SepaError declared earliest in the enum, so the enum's declaration
                    // order sets the priority when several entries map to different errors.
                    final CiboSepaException.SepaError mostImportantError = Collections.min(errors,
                            (lhs, rhs) -> Integer.compare(lhs.ordinal(), rhs.ordinal()));

                    return Completable.error(new CiboSepaException(mostImportantError));
                }
            }
        }

        // Reached for non-HTTP errors, non-400 codes and 400 replies whose entries all went
        // unmapped. In each case the original throwable is emitted as is.
        return Completable.error(throwable);
    }
}

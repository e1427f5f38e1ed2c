package de.rendavia.core.termsandconditions;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;

import java.io.File;

public interface TermsAndConditionsService {

    /**
     * This method delivers a Maybe which emits the resource id of the open terms and conditions
     * confirmation of the user.
     * <p>
     * The maybe will be resolved empty if no open terms and conditions are found, or will throw the following errors
     *
     * @throws NotLoggedInException if the user was not logged in
     */
    @CheckReturnValue
    Maybe<String> checkOpenConfirmation();

    /**
     * Calling this method will confirm the open confirmation last given by #checkOpenConfirmation
     */
    @CheckReturnValue
    Completable confirmOpenConfirmations();

    /**
     * This method downloads the terms and conditions of the open confirmation
     *
     * @return a file instance which can be used to open or share the file
     */
    @CheckReturnValue
    Single<File> downloadTermsAndConditions();
}

/*
 * Tracks the user's open terms-and-conditions confirmation and lets the caller confirm it or
 * download its PDF. checkOpenConfirmation caches the open confirmation's resource id in a field.
 * confirmOpenConfirmations and downloadTermsAndConditions read only that cached id, so
 * checkOpenConfirmation has to be subscribed and succeed first. Each flow starts with a login
 * check run at subscription time, which fails with NotLoggedInException when no user is logged in.
 */
package de.rendavia.core.termsandconditions;

import de.rendavia.core.exception.NotLoggedInException;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.sso.LoginManager;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import de.rendavia.core.di.scope.ApplicationScope;

@ApplicationScope
public class TermsAndConditionsServiceImpl implements TermsAndConditionsService {

    private final TermsAndConditionsApi termsAndConditionsApi;
    private final LoginManager loginManager;
    private final File mDownloadDirectory;

    /**
     * Resource id from the last checkOpenConfirmation; null when none is known or the last check
     * found nothing.
     */
    private String openConfirmations = null;

    @Inject
    public TermsAndConditionsServiceImpl(TermsAndConditionsApi termsAndConditionsApi,
                                         LoginManager loginManager,
                                         @Named("terms_and_conditions_directory") File downloadDirectory) {

        this.termsAndConditionsApi = termsAndConditionsApi;
        this.loginManager = loginManager;
        this.mDownloadDirectory = downloadDirectory;
    }


    @Override
    @CheckReturnValue
    public Maybe<String> checkOpenConfirmation() {
        return checkLoggedIn()
                .andThen(this.termsAndConditionsApi.getOpenConfirmation())
                .map((openConfirmation) -> {
                    // A Maybe completes only when it is empty, so the cache is set here on a
                    // result and cleared by doOnComplete when the server reports no open
                    // confirmation.
                    openConfirmations = openConfirmation.getResourceId();
                    return openConfirmation.getResourceId();

                }).doOnComplete(() -> {
                    openConfirmations = null;
                });
    }

    @Override
    @CheckReturnValue
    public Completable confirmOpenConfirmations() {
        // The cached id is read on the main thread and the network call runs on the io scheduler;
        // with no cached id the Maybe is empty and this completes without calling the API.
        return getOpenConfirmationResId()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMapCompletable(this.termsAndConditionsApi::confirmTermsAndConditions)
                .onErrorResumeNext(ResponseException::handleCompletable);
    }

    @Override
    @CheckReturnValue
    public Single<File> downloadTermsAndConditions() {
        // With no cached id, flatMapSingle turns the empty Maybe into a NoSuchElementException,
        // which then goes through ResponseException.handleSingle like other errors.
        return getOpenConfirmationResId().subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMapSingle((confirmation) -> this.termsAndConditionsApi
                        .getTermsAndConditions(confirmation).flatMap(mapToSingleFile(confirmation))
                ).onErrorResumeNext(ResponseException::handleSingle);


    }

    private Function<ResponseBody, SingleSource<File>> mapToSingleFile(String confirmation) {

        return (body) -> {
            try (Source source = body.source()) {

                // mkdirs also returns false when the directory already exists, so only a path that
                // still is not a directory is an error.
                if (!mDownloadDirectory.mkdirs()) {
                    if (!mDownloadDirectory.isDirectory()) {
                        throw new IOException("failed to create cache directory: " +
                                mDownloadDirectory.getAbsolutePath());
                    }
                }
                // Clearing the directory first leaves only the newly downloaded PDF, named after
                // its resource id, for example abc.pdf for id abc.
                this.deleteAllFilesInCacheDirectory();

                final File file = new File(mDownloadDirectory.getAbsoluteFile(), confirmation + ".pdf");

                try (BufferedSink sink = Okio.buffer(Okio.sink((file)))) {
                    sink.writeAll(source);
                }
                return Single.just(file);
            }
        };
    }

    private void deleteAllFilesInCacheDirectory() {
        File[] oldFiles = this.mDownloadDirectory.listFiles();
        for (File oldFile : oldFiles) {
            //noinspection ResultOfMethodCallIgnored
            oldFile.delete();
        }
    }

    private Completable checkLoggedIn() {
        // create defers the check until subscription, so each subscriber sees the current login
        // state.
        return Completable.create((emitter) -> {
            if (!loginManager.isLoggedIn()) {
                emitter.tryOnError(new NotLoggedInException());
            } else {
                emitter.onComplete();
            }
        });
    }

    private Maybe<String> getOpenConfirmationResId() {
        return checkLoggedIn().andThen(Maybe.create((emitter -> {
            // The field is read once per subscription into a local, so emptiness and the emitted
            // value come from the same read.
            String openConfirmations = this.openConfirmations;
            if (openConfirmations == null) {
                emitter.onComplete();
            } else {
                emitter.onSuccess(openConfirmations);
            }
        })));
    }
}

/*
 * Pairs the OAuth completion dialog with its presenter: the presenter parses the redirect and runs
 * the code exchange, and the view closes itself or reports the error.
 */
package de.rendavia.ui.login;

import android.net.Uri;

public interface OAuthDoneContract {
    interface Presenter extends de.rendavia.ui.share.base.Presenter<View> {
        void presentRedirectUri(Uri resultUri, OAuthParameters parameters);

        boolean isError();

        String getErrorMessage();

        void startOAuthLogin();
    }

    interface View {
        void removeSelf();

        void removeSelfWithError(Throwable error, Uri resultUri);
    }
}

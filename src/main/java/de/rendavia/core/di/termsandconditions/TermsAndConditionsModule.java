/*
 * Wires up terms and conditions. The service interface maps to its implementation, the HTTP API is
 * created from the shared Retrofit instance, and downloads go to a named cache subdirectory, with
 * LoginManagerModule's bindings included.
 */
package de.rendavia.core.di.termsandconditions;

import android.content.Context;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.Reusable;

import de.rendavia.core.di.sso.LoginManagerModule;
import de.rendavia.core.termsandconditions.TermsAndConditionsApi;
import de.rendavia.core.termsandconditions.TermsAndConditionsService;
import de.rendavia.core.termsandconditions.TermsAndConditionsServiceImpl;

import java.io.File;

import javax.inject.Named;

import retrofit2.Retrofit;

@Module(includes = LoginManagerModule.class)
public abstract class TermsAndConditionsModule {

    @Binds
    abstract TermsAndConditionsService provideTermsAndConditionsService(
            TermsAndConditionsServiceImpl termsAndConditionsServiceImpl);

    @Provides
    @Reusable
    static TermsAndConditionsApi provideTermsAndConditionsApi(Retrofit retrofit) {
        // @Reusable lets Dagger hand out the Retrofit-created proxy repeatedly instead of
        // rebuilding it for each injection.
        return retrofit.create(TermsAndConditionsApi.class);
    }

    /**
     * @return destination folder for downloaded files
     */
    @Provides
    @Named(value = "terms_and_conditions_directory")
    static File downloadDir(Context context) {
        // Only builds the path; the directory is not created here, and because it lies under the
        // cache dir the system may clear it.
        return new File(context.getCacheDir(), "ems/termsAndConditions");
    }

}

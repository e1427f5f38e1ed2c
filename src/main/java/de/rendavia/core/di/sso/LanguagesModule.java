/*
 * Provides, under the name "languages", a list of language preferences that LanguageUtils derives
 * from the Context's current resource configuration.
 */
package de.rendavia.core.di.sso;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import de.rendavia.common.LanguageUtils;

import java.util.List;

import javax.inject.Named;

@Module
public abstract class LanguagesModule {

    @Provides
    @Named("languages")
    static List<String> languages(Context context) {
        return LanguageUtils.getLanguagePreferences(context.getResources().getConfiguration());
    }
}

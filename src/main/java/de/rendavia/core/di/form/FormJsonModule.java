/*
 * Contributes FormValueMapTypeAdapter to the injected set of GsonInitializer objects without a
 * factory method, so that adapter must itself be injectable.
 */
package de.rendavia.core.di.form;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoSet;

import de.rendavia.core.client.gson.GsonInitializer;
import de.rendavia.core.http.converter.FormValueMapTypeAdapter;

@Module
public abstract class FormJsonModule {
    @Binds
    @IntoSet
    abstract GsonInitializer bindTypeAdapter(FormValueMapTypeAdapter adapter);
}

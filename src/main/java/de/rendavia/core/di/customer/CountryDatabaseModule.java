/*
 * Binds CountryDatabase to CountryDatabaseImpl so consumers depend only on the interface.
 */
package de.rendavia.core.di.customer;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.customer.CountryDatabase;
import de.rendavia.core.customer.CountryDatabaseImpl;

@Module
public abstract class CountryDatabaseModule {
    @Binds
    abstract CountryDatabase bindCountryDatabase(CountryDatabaseImpl countryDatabase);
}

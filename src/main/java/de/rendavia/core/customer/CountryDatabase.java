/*
 * Reads a list of countries from a local store and releases that store when done.
 */
package de.rendavia.core.customer;

import de.rendavia.core.model.customer.Country;

import java.io.IOException;
import java.util.List;

public interface CountryDatabase {

    List<Country> getCountries() throws IOException;

    void close();

}

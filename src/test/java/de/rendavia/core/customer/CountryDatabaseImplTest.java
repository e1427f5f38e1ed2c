/*
 * Reads the country list from the bundled raw resource under Robolectric and checks that its first
 * two entries keep the resource's order.
 */
package de.rendavia.core.customer;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import de.rendavia.core.client.file.RawResourceFileAccessor;
import de.rendavia.core.model.customer.Country;
import de.rendavia.ems.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountryDatabaseImplTest {

    @Test
    public void addressCountriesComeFromTheRawDatabaseInItsOrder() throws Exception {
        // Robolectric supplies the application context that the raw resource is opened from.
        Context context = ApplicationProvider.getApplicationContext();
        CountryDatabaseImpl database = new CountryDatabaseImpl(new RawResourceFileAccessor(context, R.raw.ems_countries));

        List<Country> countries = database.getCountries();
        // The database is closed right after reading, and the assertions use only the list already
        // returned.
        database.close();

        assertEquals(new Country("DE", "Deutschland"), countries.get(0));
        assertEquals(new Country("AT", "Österreich"), countries.get(1));
    }
}

/*
 * Checks the Intent that EmsActionBuilder builds for the shop's host activity: the activity it
 * targets, the action key under EXTRA_ACTION and the argument bundle under EXTRA_ACTION_ARGS. One
 * test traces a product's article number, validity start date and start stop into the
 * ProductValues parcel. The other shows that a second selector replaces the first, so a login
 * carries no argument bundle.
 */
package de.rendavia.ems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import de.rendavia.ems.model.EmsProductData;
import de.rendavia.ems.model.EmsStopPoint;
import de.rendavia.ui.model.product.ProductValues;
import de.rendavia.ui.productconfig.ProductConfigContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EmsActionBuilderTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void productOpensTheHostWithTheArticleAndItsStartStop() {
        EmsProductData product = EmsProductData.builder()
                .journeyPlannerArticleNumber("100-2-1")
                .validityStart(new Date(1_700_000_000_000L))
                .validityStartPoint(EmsStopPoint.builder().stationId("de:09162:6").name("Hauptbahnhof").region("").build())
                .build();

        Intent intent = new EmsActionBuilder().product(product).createIntent(context);

        assertEquals(FragmentHostActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("product", intent.getStringExtra(FragmentHostActivity.EXTRA_ACTION));
        Bundle args = intent.getBundleExtra(FragmentHostActivity.EXTRA_ACTION_ARGS);
        // The bundle from the intent unparcels lazily, and without the class loader of
        // ProductValues the getParcelable call below could not rebuild the object.
        args.setClassLoader(ProductValues.class.getClassLoader());
        // The builder stores the product under the key that ProductConfigContract defines, not
        // under a key of its own.
        ProductValues values = args.getParcelable(ProductConfigContract.ProductConfigPresenter.EXTRA_PRODUCT_VALUES);
        assertEquals("100-2-1", values.getArticleNumber());
        assertEquals(new Date(1_700_000_000_000L), values.getValidityStartDate());
        assertEquals("de:09162:6", values.getValidityStartPoint().getStationId());
        assertEquals("Hauptbahnhof", values.getValidityStartPoint().getName());
    }

    @Test
    public void theLastSelectorWinsAndCarriesNoProduct() {
        EmsProductData product = EmsProductData.builder().journeyPlannerArticleNumber("1").build();

        // product(...) is called first and login() last, so the order of the selectors decides the
        // action, not which one carries data.
        Intent intent = new EmsActionBuilder().product(product).login().createIntent(context);

        assertEquals("login", intent.getStringExtra(FragmentHostActivity.EXTRA_ACTION));
        // A null bundle, not an empty one, shows that the product's arguments were dropped along
        // with its action key.
        assertNull(intent.getBundleExtra(FragmentHostActivity.EXTRA_ACTION_ARGS));
    }
}

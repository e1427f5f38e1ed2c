/*
 * Inflates every layout resource whose name starts with ems_ under the Theme_Ems theme, so any
 * such layout that fails to inflate under that theme fails the test with its name.
 */
package de.rendavia.ems.ui;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ShopLayoutsTest {

    @Test
    public void everyShopLayoutInflatesUnderTheShopTheme() throws Exception {
        // Wrapping the application context applies the shop theme, so the themed attributes in the
        // layouts resolve against it.
        Context context = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Ems);
        LayoutInflater inflater = LayoutInflater.from(context);
        // R.layout has one public static int field per layout, and getInt(null) reads a static
        // field's value, which is the layout's resource id.
        for (Field field : R.layout.class.getFields()) {
            if (field.getName().startsWith("ems_")) {
                // Merge layouts need a parent; a RelativeLayout also serves the status line's rule.
                assertNotNull(field.getName(), inflater.inflate(field.getInt(null), new RelativeLayout(context), true));
            }
        }
    }
}

/*
 * Builds a ThemeDialog with only a title, message and positive button. It checks that the unused
 * input field and negative button are hidden, and that a positive click reaches the listener with
 * BUTTON_POSITIVE and dismisses the dialog.
 */
package de.rendavia.ui.share.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import de.rendavia.ems.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeDialogTest {

    @Test
    public void shopDialogShowsItsTextsAndReportsThePositiveButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the dialog is built, so its layout resolves attributes from the
        // shop theme.
        activity.setTheme(R.style.Theme_Ems);
        // Collects each which value given to the listener, so a second call or a wrong button id
        // shows in the list comparison.
        List<Integer> clicks = new ArrayList<>();

        ThemeDialog dialog = new ThemeDialog.Builder(activity)
                .setTitle(R.string.ems_eos_orderlist_download_failed_title)
                .setMessage(R.string.ems_eos_orderlist_download_failed_message_refresh)
                .setPositiveButton(R.string.ems_btn_try_again, (d, which) -> clicks.add(which))
                .show();

        assertEquals("Laden fehlgeschlagen", ((TextView) dialog.findViewById(R.id.ems_tv_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.ems_container_edittext).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ems_btn_negative).getVisibility());
        dialog.findViewById(R.id.ems_btn_positive).performClick();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        // The dialog closes after the click although the listener itself never dismisses it.
        assertFalse(dialog.isShowing());
    }
}

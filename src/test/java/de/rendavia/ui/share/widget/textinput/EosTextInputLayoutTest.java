/*
 * Inflates real shop layouts at a fixed 480 by 800 size and checks how EosTextInputLayout shows
 * its hint, error and password strength through its status view. The last test checks grouped
 * inputs, where the status line belongs to the group rather than to each input.
 */
package de.rendavia.ui.share.widget.textinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.test.core.app.ApplicationProvider;

import de.rendavia.ems.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EosTextInputLayoutTest {

    /**
     * Wraps the application context in the shop theme so inflation can resolve its styled
     * attributes.
     */
    private final Context context = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Ems);

    /**
     * Measures and lays out the root exactly at 480 by 800 pixels so child views get real sizes,
     * as on a screen.
     */
    private View inflate(int layout) {
        View root = LayoutInflater.from(context).inflate(layout, null);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    @Test
    public void loginFieldShowsItsErrorBelowTheInput() {
        EosTextInputLayout password = inflate(R.layout.ems_eos_account_login_fragment).findViewById(R.id.til_password);
        // With animations off, status changes apply at once, so visibility and text can be
        // asserted right after the call.
        password.setAnimationsEnabled(false);

        password.setErrorText("Bitte gib dein Passwort ein.");

        assertEquals(R.id.edt_password, password.getEditText().getId());
        assertEquals("Passwort", password.getHintText().toString());
        assertEquals(View.VISIBLE, password.getTvStatus().getVisibility());
        assertEquals("Bitte gib dein Passwort ein.", password.getTvStatus().getText().toString());
    }

    @Test
    public void registerPasswordShowsItsStrength() {
        EosTextInputLayout password = inflate(R.layout.ems_fragment_register_eos).findViewById(R.id.til_password);
        password.setAnimationsEnabled(false);

        // Strength level 3 is expected to read Stark on the register form.
        password.setPasswordStrength(3);

        assertEquals("Stark", password.getTvStatus().getText().toString());
    }

    @Test
    public void groupedInputsLeaveTheErrorLineToTheirGroup() {
        // The form reads the group's error line with group.findViewById(tv_status).
        int[][] groups = {
                {R.layout.ems_eos_creditcard_register_fragment, R.id.grp_expiry_date},
                {R.layout.ems_eos_customerdata_fragment, R.id.birth_date_error},
                {R.layout.ems_eos_passenger_config_fragment, R.id.birth_date_error},
        };
        // Each pair holds a layout and the id of a group inside it; the status view found under
        // that group must be its direct child, not one nested inside an inner input.
        for (int[] group : groups) {
            ViewGroup groupView = inflate(group[0]).findViewById(group[1]);
            TextView status = groupView.findViewById(R.id.tv_status);
            assertSame(groupView, status.getParent());
        }
    }
}

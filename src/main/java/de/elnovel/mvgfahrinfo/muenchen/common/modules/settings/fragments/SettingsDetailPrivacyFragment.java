/*
 * Shows one privacy switch whose starting position is read from PreferencesRepository and whose
 * final position is written back when the user leaves by back or by the action-bar home button.
 * onCreate puts a custom title view into the action bar. onCreateView builds the switch and an
 * HTML explanation text with tappable links. onBackPressed saves the switch state. Toggling the
 * switch stores nothing by itself: the value reaches preferences only through onBackPressed, which
 * relies on onCreateView having already set useFabricSwitch.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import de.elnovel.mvgfahrinfo.muenchen.R;
import de.elnovel.mvgfahrinfo.muenchen.common.general.listeners.BackPressedListener;
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository;

public class SettingsDetailPrivacyFragment extends Fragment implements BackPressedListener {
    /**
     * Set in onCreateView and read in onBackPressed, where its checked state is saved to
     * preferences.
     */
    Switch useFabricSwitch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the fragment would not receive the home (up) item in onOptionsItemSelected.
        setHasOptionsMenu(true);

        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            // Inflated with no parent because the view is handed to the action bar through
            // setCustomView, which attaches it; the annotation silences the lint warning about the
            // null root.
            @SuppressLint("InflateParams") View customView = getActivity().getLayoutInflater().inflate(R.layout.actionbar_customview_ring_settings, null);
            TextView title = customView.findViewById(R.id.actionbar_title);
            title.setText(R.string.fragment_settings__privacy_crashlytics_title);
            title.setVisibility(View.VISIBLE);
            actionBar.setCustomView(customView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.settings_detail_privacy_fragment,
                container, false);

        useFabricSwitch = rootView.findViewById(R.id.privacy_use_fabric_switch);
        // The switch starts at the stored preference value, so closing without toggling writes the
        // same value back.
        useFabricSwitch.setChecked(PreferencesRepository.INSTANCE.getUseFabric(getActivity()));

        TextView fabricTextView = rootView.findViewById(R.id.privacy_fabric_text);
        // Html.fromHtml turns the markup in the string resource into styled spans, and
        // LinkMovementMethod makes their link spans react to taps.
        fabricTextView.setText(Html.fromHtml(getString(R.string.fragment_settings__privacy_crashlytics_explanation)));
        fabricTextView.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }

    @Override
    public boolean onBackPressed() {

        // The state is read only at leave time, so intermediate toggles are never saved on their
        // own.
        boolean useFabricState = useFabricSwitch.isChecked();
        PreferencesRepository.INSTANCE.commitUseFabric(getActivity(), useFabricState);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The preference is saved before the activity closes because onBackPressed runs
                // before finish().
                onBackPressed();
                getActivity().finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

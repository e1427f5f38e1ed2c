/*
 * Backs a station form field whose text cannot be typed. A click or focus launches the
 * "stationsearch" action, and onActivityResult stores the station picked there. While the host
 * lifecycle is resumed and the field is empty, it also starts a SurroundingStationManager location
 * search; the outcome arrives as an ACTION_STATE local broadcast and the first listed station
 * fills the field. View attach/detach and the lifecycle's resume/pause events start and stop this
 * search. mStation is the shared state that getValue returns.
 */
package de.rendavia.ui.share.widget.delegate;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.station.Station;
import de.rendavia.core.station.SurroundingStationManager;
import de.rendavia.core.text.TextManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.form.fields.BaseFieldDelegate;
import de.rendavia.ui.share.perm.PermissionManager;
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout;

import java.io.Serializable;
import java.util.List;

public class StationFieldDelegate extends BaseFieldDelegate implements View.OnClickListener, View.OnFocusChangeListener, LifecycleObserver {

    /**
     * Sent with the search action; onActivityResult accepts results only with this code.
     */
    private static final int REQUEST_STATION_SEARCH = 1;
    private final ActionRegistry mActionRegistry;
    private final Gson mGson;

    private final LocalBroadcastManager mLocalBroadcastManager;
    private final Lifecycle mLifecycle;
    private final PermissionManager mPermissionManager;
    private final TextManager mTextManager;
    private final EosTextInputLayout mTextInputLayout;
    private final ImageView mLocationIcon;
    private final ProgressBar mProgressBar;
    private final SurroundingStationManager mStationManager;
    /**
     * Current value; null until a station is set, picked or located.
     */
    private Station mStation;
    private CharSequence mTitle;
    /**
     * Limits the permission request to once per delegate, however often the lifecycle resumes.
     */
    private boolean mAskedForPermission = false;

    public StationFieldDelegate(@NonNull final FieldIdent ident,
                                @NonNull final View view,
                                @NonNull final ActionRegistry actionRegistry,
                                @NonNull final Gson gson,
                                @NonNull final TextManager textManager,
                                @NonNull final SurroundingStationManager stationManager,
                                @NonNull final PermissionManager permissionManager,
                                @NonNull final Lifecycle lifecycle,
                                @NonNull final LocalBroadcastManager localBroadcastManager) {
        super(ident);
        mActionRegistry = actionRegistry;
        mGson = gson;
        mTextManager = textManager;
        mStationManager = stationManager;
        mPermissionManager = permissionManager;
        mLifecycle = lifecycle;
        mLocalBroadcastManager = localBroadcastManager;
        // The given view must contain these three ids, since findViewById returns null for a
        // missing id and later calls on that view would fail.
        mTextInputLayout = view.findViewById(R.id.til_station);
        mProgressBar = view.findViewById(R.id.loading_spinner);
        mLocationIcon = view.findViewById(R.id.btn_locate);

        // No keyboard input; clicking or focusing the field opens the station search instead.
        mTextInputLayout.getEditText().setInputType(InputType.TYPE_NULL);
        mTextInputLayout.getEditText().setOnClickListener(this);
        mTextInputLayout.getEditText().setOnFocusChangeListener(this);

        // mReceiver is declared further down, but instance field initializers run before the
        // constructor body, so it is already set here.
        mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter(SurroundingStationManager.ACTION_STATE));

        // A view that is already attached gets no attach callback for that attachment, so the
        // attach handling runs here directly.
        if (ViewCompat.isAttachedToWindow(view)) {
            handleViewAttached();
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handleViewAttached();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // On detach the delegate stops observing the lifecycle and ends the search, so
                // resume/pause no longer reach a detached view.
                mLifecycle.removeObserver(StationFieldDelegate.this);
                stopLocationRequest();
            }
        });
    }

    private void handleViewAttached() {
        mLifecycle.addObserver(this);
        // Starts the location check at once when attachment happens while the lifecycle is already
        // resumed.
        if (mLifecycle.getCurrentState()
                      .isAtLeast(Lifecycle.State.RESUMED)) {
            checkRequestLocation();
        }
    }

    @Override
    public View getFocusView() {
        return mTextInputLayout;
    }

    @Override
    public FieldValue getValue() {
        return FieldValue.of(mStation);
    }

    @Override
    public void setValue(@NonNull final FieldValue value) {
        // The value is decoded to a Station with Gson; a null result clears the text.
        mStation = value.getParcelable(Station.class, mGson);

        if (mStation != null) {
            mTextInputLayout.getEditText()
                            .setText(mStation.getName());
        } else {
            mTextInputLayout.getEditText()
                            .setText("");
        }
    }

    @Override
    protected void onEnabledChanged(boolean enabled) {
        mTextInputLayout.setEnabled(enabled);
        mTextInputLayout.getEditText()
                        .setEnabled(enabled);
    }

    @Override
    protected void onErrorChanged(@NonNull final ValidationResult error) {
        mTextInputLayout.setErrorText(error.getMessage(mTextManager));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first.
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results, other request codes and null data are ignored, leaving the current
        // station in place.
        if (requestCode == REQUEST_STATION_SEARCH && resultCode == Activity.RESULT_OK && data != null) {
            final Station station = data.getParcelableExtra(ActionKeys.Extra.STATION);

            if (station != null) {
                mStation = station;

                mTextInputLayout.getEditText()
                                .setText(station.getName());

                // A picked station replaces any located one, so the loading spinner and the
                // location icon are both hidden.
                setViewVisible(mProgressBar, false);
                setViewVisible(mLocationIcon, false);

                // Only a station picked in the search calls notifyValueChanged here. setValue and
                // the located station from the broadcast do not call it.
                notifyValueChanged(FieldValue.of(station));
            }
        }
    }

    @Override
    public void onClick(View v) {
        startStationSearch();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus opens the search the same way a click does. Focus is reported after the
        // search is started, in both directions.
        if (hasFocus) {
            startStationSearch();
        }
        notifyFocusChanged(hasFocus);
    }

    private void setViewVisible(@NonNull final View view,
                                boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void startStationSearch() {
        // The current station, possibly null, is passed as an argument under
        // ActionKeys.Extra.STATION.
        Action action = mActionRegistry.get("stationsearch");
        action.initArguments()
              .putParcelable(ActionKeys.Extra.STATION, mStation);

        // A title is added only if setTitle has been called.
        if (mTitle != null) {
            action.initArguments()
                  .putCharSequence(ActionKeys.Extra.TITLE, mTitle);
        }

        executeAction(action, REQUEST_STATION_SEARCH);
    }

    /**
     * Read only when a search starts, so it affects searches launched after this call.
     */
    public void setTitle(final CharSequence title) {
        mTitle = title;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        checkRequestLocation();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        stopLocationRequest();
    }

    /**
     * Runs only while the field text is empty, so a station that is already shown is never
     * overwritten by location.
     */
    private void checkRequestLocation() {
        if (mTextInputLayout.getEditText().getText().toString().isEmpty()) {

            mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter(SurroundingStationManager.ACTION_STATE));
            // OK shows the spinner. MISSING_PERMISSION requests both location permissions, at most
            // once. Any other result changes nothing.
            switch (mStationManager.searchLocation(mTextInputLayout.getContext())) {
                case OK:
                    setViewVisible(mProgressBar, true);
                    break;
                case MISSING_PERMISSION:
                    if (!mAskedForPermission) {
                        mAskedForPermission = true;
                        mPermissionManager.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION});
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called on pause and on detach. It unregisters the broadcast receiver and ends the manager's
     * search.
     */
    private void stopLocationRequest() {
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        mStationManager.stopSearching();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (SurroundingStationManager.ACTION_STATE.equals(action)) {
                // A non-null throwable marks a failed search, so both the icon and the spinner are
                // hidden.
                Serializable throwable = intent.getSerializableExtra(SurroundingStationManager.EXTRA_THROWABLE);

                if (throwable != null) {
                    setViewVisible(mLocationIcon, false);
                    setViewVisible(mProgressBar, false);
                } else {
                    // On success the first station fills the field and changes the hint, and the
                    // icon replaces the spinner. An empty list changes nothing, so the spinner
                    // stays as it was.
                    List<Station> itemList = mStationManager.getSurroundingLocations();

                    if (!itemList.isEmpty()) {
                        Station station = itemList.get(0);
                        String text = context.getString(R.string.ems_eos_productconfig_change_located_start_stop);

                        mStation = station;

                        mTextInputLayout.getEditText()
                                        .setText(station.getName());
                        mTextInputLayout.setHintText(text);

                        setViewVisible(mLocationIcon, true);
                        setViewVisible(mProgressBar, false);
                    }
                }
            }
        }
    };

}

/*
 * Hosts the station search screen: a text field whose every edit goes to the presenter, and a
 * RecyclerView fed by the injected adapter. The presenter answers through the StationSearchView
 * methods, which swap between the list and the no-station view, toggle a spinner menu item and
 * hand back the chosen station. The presenter is attached in onCreateView and detached in
 * onDestroyView, so it reaches this view only while the layout exists. Row clicks come back from
 * the adapter and go on to the presenter's selectStation.
 */
package de.rendavia.ui.stationsearch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.core.model.station.Station;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.utils.SoftInputUtils;
import de.rendavia.ui.share.utils.ThemeUtils;
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout;

import java.util.List;

import javax.inject.Inject;

public class StationSearchFragment extends BaseFragment implements StationSearchAdapter.Listener, StationSearchContract.StationSearchView {

    /**
     * Bundle key for the search field state, prefixed with the canonical class name so it does not
     * clash with other keys.
     */
    private static final String SAVE_EDITTEXT = StationSearchFragment.class.getCanonicalName() + ".EDITTEXT";

    @Inject
    StationSearchContract.StationSearchPresenter mPresenter;

    @Inject
    StationSearchAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private EditText mSearchEditText;
    private MenuItem mSpinner;
    private boolean mSpinnerLoading;

    private LinearLayout mLinearLayoutNoStation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the options menu, and with it the spinner item, is never created.
        setHasOptionsMenu(true);
        setTitle(getText(R.string.ems_eos_stationsearch_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ems_stationsearch_eos_fragment, container, false);

        mLinearLayoutNoStation = (LinearLayout) view.findViewById(R.id.ems_llayout_no_station);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        EosTextInputLayout til = (EosTextInputLayout) view.findViewById(R.id.til_search);

        mSearchEditText = til.getEditText();

        DividerItemDecoration itemDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        Drawable divider = ThemeUtils.getDrawable(requireContext(), R.attr.emsDividerPadded, new TypedValue());
        itemDecoration.setDrawable(divider);
        mRecyclerView.addItemDecoration(itemDecoration);

        Bundle args = getArguments();
        if (args != null) {
            // An optional title argument replaces the search field hint.
            CharSequence title = args.getCharSequence(ActionKeys.Extra.TITLE);
            if (title != null) {
                til.setHintText(title);
            }
        }

        // The view is attached before the text watcher is registered below, so edits reach a
        // presenter that already has its view.
        mPresenter.setView(this);

        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Start with the empty view shown.
        showNoStationFound();

        mSearchEditText.addTextChangedListener(createSearchTermChangedWatcher());

        // The watcher is already registered, so text restored from saved state passes through it
        // and reaches the presenter as a search term.
        if (savedInstanceState != null) {
            Parcelable searchEditText = savedInstanceState.getParcelable(SAVE_EDITTEXT);
            if (searchEditText != null) {
                mSearchEditText.onRestoreInstanceState(searchEditText);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the keyboard comes back each time the user returns to this
        // screen.
        mSearchEditText.requestFocus();

        SoftInputUtils.showSoftInput(mSearchEditText);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The field is nulled in onDestroyView, and state can still be saved after the view is
        // gone, for example while the fragment is on the back stack.
        if (mSearchEditText != null) {
            outState.putParcelable(SAVE_EDITTEXT, mSearchEditText.onSaveInstanceState());
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the view first so the presenter stops calling into this layout. The adapter is
        // also unhooked because it is a fragment field that outlives the RecyclerView.
        mPresenter.setView(null);

        mRecyclerView.setAdapter(null);

        mSearchEditText = null;

        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.ems_eos_spinner, menu);
        mSpinner = menu.findItem(R.id.ems_spinner);
        // Applies a loading state that may have been set before the menu existed.
        mSpinner.setVisible(mSpinnerLoading);
    }

    @Override
    public void populateList(List<StationListCategory> categories) {
        hideNoResultsView();
        mAdapter.populate(categories);
    }

    @Override
    public void showNoStationFound() {
        showNoResultsView();
    }

    @Override
    public void setLoading(boolean loading) {
        mSpinnerLoading = loading;

        // The options menu may not be created yet, so mSpinner can still be null.
        if (mSpinner != null) {
            mSpinner.setVisible(mSpinnerLoading);
        }
    }

    @Override
    public void finishStationSearch(Station station) {
        // Hides the keyboard while the field still exists, before the fragment finishes.
        SoftInputUtils.hideSoftInput(mSearchEditText);

        Intent intent = new Intent();
        // The chosen station goes back under ActionKeys.Extra.STATION, together with RESULT_OK.
        intent.putExtra(ActionKeys.Extra.STATION, station);

        returnResult(Activity.RESULT_OK, intent);

        finish();
    }

    @Override
    public void prefillSearch(String searchTerm) {
        mSearchEditText.setText(searchTerm);
        // Selects the whole prefilled term so typing replaces it. setText also fires the text
        // watcher, so the presenter receives this term as well.
        mSearchEditText.setSelection(0, searchTerm.length());
    }

    @Override
    public void setCurrentLocation(Location location) {
        // The adapter stores the location and redraws only the rows of groups that show distance.
        mAdapter.setCurrentLocation(location);
    }

    @Override
    public void onStationClick(Station station) {
        mPresenter.selectStation(station);
    }

    private void showNoResultsView() {
        mRecyclerView.setVisibility(View.GONE);
        mLinearLayoutNoStation.setVisibility(View.VISIBLE);
    }

    private void hideNoResultsView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mLinearLayoutNoStation.setVisibility(View.GONE);
    }

    private TextWatcher createSearchTermChangedWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires after every change, whether typed or set in code, and passes the full
                // current text rather than the change.
                mPresenter.searchTermChanged(editable.toString());
            }
        };
    }
}

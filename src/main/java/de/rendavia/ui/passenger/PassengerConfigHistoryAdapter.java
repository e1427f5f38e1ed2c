/*
 * Shows a history list of saved passengers, one row each, and turns row taps and context-menu
 * choices into callbacks on a PassengerActionListener. setPassengerList replaces the backing list
 * and redraws everything, and onBindViewHolder hands each Passenger to its ViewHolder, which
 * formats gender, name and birth date into one text line. The listener is copied into every
 * ViewHolder when it is created, so setListener has to run before rows are first created for taps
 * to reach it.
 */
package de.rendavia.ui.passenger;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.common.time.Day;
import de.rendavia.core.model.customer.Gender;
import de.rendavia.core.model.passenger.Passenger;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

public class PassengerConfigHistoryAdapter extends RecyclerView.Adapter<PassengerConfigHistoryAdapter.ViewHolder> {

    /**
     * Read only in onCreateViewHolder, so a later setListener call does not reach holders that
     * already exist.
     */
    private PassengerActionListener mListener;
    /**
     * Starts as an empty list so that getItemCount returns 0 before any data arrives.
     */
    private List<Passenger> mPassengerList = new ArrayList<>();

    @Inject
    public PassengerConfigHistoryAdapter() {
    }

    /**
     * Keeps the caller's list object itself and redraws all rows; later changes made to that list
     * by the caller are not announced to the RecyclerView.
     */
    void setPassengerList(@NonNull List<Passenger> passengerList) {
        mPassengerList = passengerList;
        notifyDataSetChanged();
    }

    public void setListener(PassengerActionListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public PassengerConfigHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ems_eos_passenger_field, parent, false);
        // The holder keeps its own copy of the listener that is current at this moment.
        return new ViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Passenger passenger = mPassengerList.get(position);
        holder.bind(passenger);

    }

    @Override
    public int getItemCount() {
        return mPassengerList.size();
    }

    /**
     * One passenger row: a tap on the row selects the passenger, and the menu icon opens a context
     * menu with edit and delete entries.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements MenuItem.OnMenuItemClickListener, View.OnClickListener, View.OnCreateContextMenuListener {

        final TextView mTextView;
        final ImageView mMenuIcon;
        /**
         * Set on every bind, including null, and passed unchanged to all three listener callbacks.
         */
        private Passenger mPassenger;
        private PassengerActionListener mListener;

        ViewHolder(View itemView, PassengerActionListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(this);
            mTextView = itemView.findViewById(R.id.passenger);
            mMenuIcon = itemView.findViewById(R.id.menu);
            // The icon is made visible here whatever its state in the inflated layout.
            mMenuIcon.setVisibility(View.VISIBLE);
            // The context menu of this icon is filled by onCreateContextMenu below.
            mMenuIcon.setOnCreateContextMenuListener(this);
            mMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the menu on a plain tap of the icon by passing the view to
                    // ViewUtils.showContextMenu.
                    ViewUtils.showContextMenu(v);
                }
            });

        }

        @Override
        public void onClick(View v) {
            // Taps are ignored when no listener was given at creation.
            if (mListener != null) {
                mListener.historySelectPerson(mPassenger);
            }
        }

        /**
         * Builds the row text as "gender first last birthday"; when passenger is null only
         * mPassenger is updated and the text view is not touched.
         */
        void bind(Passenger passenger) {
            mPassenger = passenger;
            if (passenger != null) {
                StringBuilder personName = new StringBuilder();
                personName.append(passenger.getFirstName())
                        .append(" ")
                        .append(passenger.getLastName());
                String birthday = "";
                Calendar calendar;
                int year = 1;
                int month = 1;
                int day = 1;
                String gender = "";

                // The birth date is read in UTC and written as day.month.year without zero
                // padding, for example calendar MONTH 2, DATE 5, YEAR 1990 gives "5.3.1990"; with
                // no birth date the string stays empty and the year, month and day defaults are
                // unused.
                if (passenger.getDateOfBirth() != null) {
                    calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    calendar.setTimeInMillis(passenger.getDateOfBirth().getMillis());
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH) + 1;   //Month start with Zero
                    day = calendar.get(Calendar.DATE);
                    birthday = String.valueOf(day).concat(".").concat(
                            month + "").concat(".").concat(String.valueOf(year));
                }
                // Gender is matched against the enum constant names; any other value leaves gender
                // empty, so the text begins with a space.
                if (passenger.getGender().equals(Gender.MALE.name())) {
                    gender = mTextView.getContext().getString(R.string.ems_eos_customerdata_gender_male);
                } else if (passenger.getGender().equals(Gender.FEMALE.name())) {
                    gender = mTextView.getContext().getString(R.string.ems_eos_customerdata_gender_female);
                }
                // With gender and name set but no birth date, for example, the result is "<gender>
                // Anna Muster " with a trailing space.
                String content = String.format("%s %s %s",
                        gender, personName.toString(), birthday);
                mTextView.setText(content);
            }

        }


        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The menu is inflated fresh each time it opens, and both items get this holder as
            // their click listener.
            MenuInflater inflater = new MenuInflater(v.getContext());
            inflater.inflate(R.menu.ems_eos_passenger_histroy_item, menu);
            MenuItem editPerson = menu.findItem(R.id.editPerson);
            editPerson.setOnMenuItemClickListener(this);
            MenuItem deletePerson = menu.findItem(R.id.deletePerson);
            deletePerson.setOnMenuItemClickListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.editPerson) {
                if (mListener != null) {
                    mListener.historyEditPerson(mPassenger);
                }
            } else if (item.getItemId() == R.id.deletePerson) {
                if (mListener != null) {
                    mListener.historyDeletePerson(mPassenger);
                }
            }
            // The click counts as handled for any item, including ids that match neither branch.
            return true;
        }
    }

    public interface PassengerActionListener {
        void historySelectPerson(Passenger passenger);

        void historyEditPerson(Passenger passenger);

        void historyDeletePerson(Passenger passenger);
    }
}

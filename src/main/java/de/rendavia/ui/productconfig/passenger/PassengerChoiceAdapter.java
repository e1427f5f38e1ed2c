/*
 * Shows a choice list for who a ticket is for. Row 0 is always the "for me" row. It is followed by
 * a single "someone else" row while no passengers are stored, or otherwise by one row per stored
 * passenger. The selection lives in mCurrentPassenger, where null stands for the "for me" row.
 * Setting the list, a row choice through onChoiceClick and a menu delete all call updateList,
 * which hands the row count to BaseChoiceAdapter and redraws. Passenger rows also carry a context
 * menu that passes "other person" and "edit" to the PassengerActionListener and handles "delete"
 * inside the adapter.
 */
package de.rendavia.ui.productconfig.passenger;

import android.os.Build;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.core.model.passenger.Passenger;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.widget.choice.BaseChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PassengerChoiceAdapter
    extends BaseChoiceAdapter<Passenger, PassengerChoiceAdapter.Holder> {
  /**
   * View types chosen by getItemViewType and passed to Holder, which uses them to pick the row
   * text and to decide whether the menu icon is shown.
   */
  private static final int TYPE_ME = 0;
  private static final int TYPE_SOMEONE_ELSE = 1;
  private static final int TYPE_PASSENGER = 2;
  private PassengerActionListener mListener;
  /**
   * Held by reference: getPassengerList hands out and setPassengerList stores this same list
   * object, and a menu delete removes entries from it.
   */
  private List<Passenger> mPassengerList = new ArrayList<>();
  /**
   * Null selects the "for me" row; a passenger is matched against rows by identity in
   * onBindChoiceViewHolder.
   */
  private Passenger mCurrentPassenger = null;

  @Inject
  public PassengerChoiceAdapter() {
    super(R.layout.ems_view_eos_choice_item_expander);
    // Sets the initial row count, 2 for the empty list, before any passengers arrive.
    updateList();
  }

  public void setListener(PassengerActionListener listener) {
    mListener = listener;
  }

  public List<Passenger> getPassengerList() {
    return mPassengerList;
  }

  public void setPassengerList(List<Passenger> passengerList) {
    mPassengerList = passengerList;
    updateList();
  }

  public Passenger getPassenger() {
    return mCurrentPassenger;
  }

  public void setPassenger(Passenger currentPassenger) {
    this.mCurrentPassenger = currentPassenger;
  }

  @Override
  protected int getChoiceCount() {
    // One row for "me" plus either the "someone else" row or one row per passenger: an empty list
    // gives 2 rows, three passengers give 4.
    return mPassengerList.isEmpty() ? 2 : mPassengerList.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    super.getItemViewType(position);
    if (position == 0) {
      return TYPE_ME;
    }
    // Position 1 of an empty list is the "someone else" row; with passengers, any nonzero position
    // is a passenger row.
    return mPassengerList.isEmpty() ? TYPE_SOMEONE_ELSE : TYPE_PASSENGER;
  }

  @Override
  protected void onChoiceClick(int position) {
    super.onChoiceClick(position);
    if (position == 0) {
      mCurrentPassenger = null;
    } else {
      // Row 2 maps to list index 1; a row past the end of the list yields null.
      mCurrentPassenger = getPassengerAtPositionOrNull(position);
    }
    updateList();
  }

  @Override
  protected PassengerChoiceAdapter.Holder onCreateChoiceViewHolder(ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.ems_eos_passenger_field, parent, false);
    return new PassengerChoiceAdapter.Holder(itemView, viewType);
  }

  @Override
  protected void onBindChoiceViewHolder(PassengerChoiceAdapter.Holder holder, int clickableId) {
    if (clickableId == 0) {
      // Row 0 is selected exactly when no passenger is chosen.
      holder.bind(mCurrentPassenger == null, null);
    } else {
      Passenger p = getPassengerAtPositionOrNull(clickableId);
      // Uses ==, so only the very same Passenger instance counts as selected, not an equal copy.
      holder.bind(p != null && mCurrentPassenger == p, p);
    }
  }

  private Passenger getPassengerAtPositionOrNull(int position) {
    // Row n maps to index n-1. With an empty list, the "someone else" row at position 1 gives 0 <
    // 0, which is false, so the result is null.
    if (position != 0 && position - 1 < mPassengerList.size()) {
      return mPassengerList.get(position - 1);
    }
    return null;
  }

  /**
   * Recomputes the row count from getChoiceCount and redraws all rows after the list or the
   * selection changes.
   */
  private void updateList() {
    setClosedNumberOfElements(getChoiceCount());
    notifyDataSetChanged();
  }

  class Holder extends RecyclerView.ViewHolder
      implements MenuItem.OnMenuItemClickListener, View.OnClickListener,
          View.OnCreateContextMenuListener {
    final TextView mTextView;
    final ImageView mMenuIcon;
    final int mViewType;
    private Passenger mPassenger;

    Holder(View itemView, int viewType) {
      super(itemView);
      itemView.setOnClickListener(this);
      this.mViewType = viewType;
      mTextView = itemView.findViewById(R.id.passenger);
      mMenuIcon = itemView.findViewById(R.id.menu);
      // Only passenger rows show the menu icon and register a context menu on it; the other rows
      // hide the icon.
      if (mViewType == TYPE_PASSENGER) {
        mMenuIcon.setVisibility(View.VISIBLE);
        mMenuIcon.setOnCreateContextMenuListener(this);
      } else {
        mMenuIcon.setVisibility(View.GONE);
      }
      mMenuIcon.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // From API 24 the menu opens at the icon's own x/y position; older versions only
              // offer the unanchored call.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                v.showContextMenu(v.getX(), v.getY());
              } else {
                v.showContextMenu();
              }
            }
          });
    }

    @Override
    public void onClick(View v) {
      // Marks the tapped row and redraws before the selection changes. The "someone else" row only
      // asks the listener and leaves the selection as it is.
      v.setSelected(true);
      notifyDataSetChanged();
      if (mViewType == TYPE_ME) {
        mCurrentPassenger = null;
      } else if (mViewType == TYPE_SOMEONE_ELSE) {
        if (mListener != null) {
          mListener.chooseOtherPerson();
        }
      } else if (mViewType == TYPE_PASSENGER) {
        mCurrentPassenger = mPassenger;
      }
    }

    void bind(boolean selected, Passenger p) {
      // Keeps the passenger so the menu actions know which one to edit or delete.
      mPassenger = p;
      itemView.setSelected(selected);
      if (p != null && mViewType == TYPE_PASSENGER) {
        // Passenger rows show the first name, a space, then the last name.
        String passengerName = p.getFirstName() + " " + p.getLastName();
        mTextView.setText(passengerName);
      } else {
        // The other row types show fixed resource text and ignore p.
        if (mViewType == TYPE_SOMEONE_ELSE) {
          mTextView.setText(R.string.ems_eos_ticket_is_for_someone_else);
        } else if (mViewType == TYPE_ME) {
          mTextView.setText(R.string.ems_eos_ticket_is_for_me);
        }
      }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      // Inflated anew each time the menu opens; all three items route to this holder's
      // onMenuItemClick.
      MenuInflater inflater = new MenuInflater(v.getContext());
      inflater.inflate(R.menu.ems_eos_passenger_item, menu);
      menu.findItem(R.id.otherPerson).setOnMenuItemClickListener(this);
      menu.findItem(R.id.editPerson).setOnMenuItemClickListener(this);
      menu.findItem(R.id.deletePerson).setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
      if (item.getItemId() == R.id.otherPerson) {
        if (mListener != null) {
          mListener.chooseOtherPerson();
        }
      } else if (item.getItemId() == R.id.editPerson) {
        if (mListener != null) {
          mListener.editPerson(mPassenger);
        }
      } else if (item.getItemId() == R.id.deletePerson) {
        // Delete clears the selection, drops the passenger from the shared list and recounts. With
        // two passengers the count goes from 3 to 2, and removing the last passenger turns row 1
        // into the "someone else" row.
        mCurrentPassenger = null;
        mPassengerList.remove(mPassenger);
        updateList();
      }
      // Returns true for every item, so the menu click is consumed.
      return true;
    }
  }

  /**
   * Actions the adapter leaves to its owner: picking another person and editing one; with a null
   * listener these taps do nothing.
   */
  public interface PassengerActionListener {
    void chooseOtherPerson();

    void editPerson(Passenger passenger);
  }
}

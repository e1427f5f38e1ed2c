/*
 * Keeps two lists of choices: the original order from setChoices, and a displayed order in which
 * one promoted choice may be moved or inserted at the front. Positions from the expandable base
 * adapter index straight into the displayed list. In the closed state, a selected choice that
 * would fall on or behind the expander row is therefore moved to position 0 so it stays visible.
 * Every selection change goes through innerSetSelectedChoice, which updates the promotion,
 * rebuilds the displayed list, calls the listener only on a real change and notifies the
 * RecyclerView.
 */
package de.rendavia.ui.share.widget.choice;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Recycler view adapter, that implements two features:
 * <ul>
 *     <li>Expandable elements using {@link EosExpandableChoiceAdapter}</li>
 *     <li>Selection promotion. If an element that is hidden in the closed state
 *     is selected, it will be moved to the beginning of the list.</li>
 * </ul>
 * </p>
 */
public abstract class BaseChoiceAdapter<T, H extends RecyclerView.ViewHolder>
        extends EosExpandableChoiceAdapter<H> {
    // Original choice list
    private final List<T> mOrigChoices = new ArrayList<>();
    // Promoted list (where promoted element is always first)
    private final List<T> mChoices = new ArrayList<>();
    /**
     * True when the promoted choice is an element of the original list (moved to the front). False
     * when it was inserted as an extra front row.
     */
    private boolean mPromotedIsInOriginal;
    private T mPromotedChoice;
    private T mSelectedChoice;
    private OnItemSelectedListener<T> mOnItemSelectedListener;

    public BaseChoiceAdapter(@LayoutRes int closedElementLayout) {
        super(closedElementLayout);
    }

    public void setChoices(List<T> choices) {
        mOrigChoices.clear();
        mOrigChoices.addAll(choices);
        if (mSelectedChoice != null) {
            // Preserve selection
            int idxInChoices = choices.indexOf(mSelectedChoice);
            mPromotedChoice = null;
            innerSetSelectedChoice(mSelectedChoice, idxInChoices);
        }
        rebuildChoicesList();
        notifyDataSetChanged();  // recycler methods can be better
    }

    protected void performChoiceClick(int i) {
        onChoiceClick(i);
    }

    protected void onChoiceClick(int i) {
        // The position is a displayed-list index. This holds because the expander is always the
        // last row.
        T choice = getChoice(i);
        innerSetSelectedChoice(choice, i);
        performClose();
    }

    private void rebuildChoicesList() {
        mChoices.clear();
        if (mPromotedChoice != null) {
            mChoices.add(mPromotedChoice);
        }
        for (T choice : mOrigChoices) {
            // The promoted choice is skipped here because it was already added at the front. A
            // promoted choice that is not in the original list still appears exactly once.
            if (!choice.equals(mPromotedChoice)) {
                mChoices.add(choice);
            }
        }
    }

    protected T getChoice(int index) {
        return mChoices.get(index);
    }

    /**
     * Returns the adapter's own stored element equal to the argument, so a lookup object can be
     * swapped for the stored instance.
     */
    T findChoice(T choice) {
        int idx = mChoices.indexOf(choice);
        if (idx < 0) {
            return null;
        }
        return mChoices.get(idx);
    }

    public T getSelectedChoice() {
        return mSelectedChoice;
    }

    public void setSelectedChoice(T choice) {
        int promotedIndex = mChoices.indexOf(choice);
        innerSetSelectedChoice(choice, promotedIndex);
    }

    private void innerSetSelectedChoice(T choice, int promotedIndex) {
        // Manage promotion
        boolean needRebuild = false;
        boolean needNotify = false;
        boolean needToPromote;
        // The choice is not in the displayed list, for example a null choice or a value outside
        // the list. It becomes the promoted choice: null clears promotion, and any other value is
        // inserted as an extra front row.
        if (promotedIndex < 0) {
            // Should be promoted always
            needToPromote = true;
        } else {
            // An earlier extra front row is dropped when another choice is picked. Removing that
            // front row shifts every displayed index down by one, hence the decrement.
            if (mPromotedChoice != null && promotedIndex != 0 && !mPromotedIsInOriginal) {
                // Remove previous promoted
                mPromotedChoice = null;
                needRebuild = true;
                promotedIndex--;
            }
            // Promotion is needed only when the closed list has an expander and the choice sits on
            // or after its slot. With 3 closed rows and 5 choices, index 2 is promoted and index 1
            // is not.
            needToPromote = mOrigChoices.size() > getClosedNumberOfElements() &&
                    promotedIndex >= getClosedNumberOfElements() - 1;
        }
        if (needToPromote) {
            mPromotedChoice = choice;
            mPromotedIsInOriginal = promotedIndex >= 0;
            needRebuild = true;
            needNotify = true;
        }
        if (needRebuild) {
            rebuildChoicesList();
        }
        // Manage callback
        if (choice == null ? mSelectedChoice != null : !choice.equals(mSelectedChoice)) {
            mSelectedChoice = choice;
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(choice);
            }
            needNotify = true;
        }
        if (needNotify) {
            notifyDataSetChanged();  // recycler methods can be better
        }
    }

    @Override
    protected int getChoiceCount() {
        return mChoices.size();
    }

    public List<T> getChoices() {
        return mChoices;
    }

    public OnItemSelectedListener<T> getOnItemSelectedListener() {
        return mOnItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(T choice);
    }
}

package de.rendavia.ui.share.widget.choice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class EosExpandableChoiceAdapter<ChoiceVH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Closed and expanded are the only states this adapter ever sets.
     */
    private static final int STATE_CLOSED = 0;
    private static final int STATE_EXPANDED = 2;
    private static final long CLOSED_EXPANDER_ID = 268435457L;

    private final @LayoutRes int mClosedElementLayout;
    private int mState = STATE_CLOSED;
    private int mClosedNumberOfElements;
    private OnExpandListener mExpandListener;
    private boolean mShortList;
    private int mExpanderPosition;
    private boolean mAlwaysExpandable;

    public EosExpandableChoiceAdapter(@LayoutRes int closedElementLayout) {
        mClosedElementLayout = closedElementLayout;
    }

    @Override
    public int getItemViewType(int position) {
        if (isExpanderElement(position)) {
            // The closed-layout resource id doubles as the expander's view type, so choice view
            // types must differ from it. The default choice type, 0, always does.
            return mClosedElementLayout;
        }
        return getChoiceViewType(position);
    }

    /**
     * Position is passed unchanged, because the expander only ever occupies the last row.
     */
    protected int getChoiceViewType(int position) {
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        if (viewType == mClosedElementLayout) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(mClosedElementLayout, parent, false);
            return new Holder(this, v);
        } else {
            return onCreateChoiceViewHolder(parent, viewType);
        }
    }

    protected abstract ChoiceVH onCreateChoiceViewHolder(ViewGroup parent, int viewType);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                                       int position,
                                       List<Object> payloads) {
        // The expander row has nothing to bind, so only choice holders reach the subclass.
        if (!(holder instanceof Holder)) {
            //noinspection unchecked
            onBindChoiceViewHolder((ChoiceVH) holder, position, payloads);
        }
    }

    protected void onBindChoiceViewHolder(ChoiceVH holder, int position, List<Object> payloads) {
        onBindChoiceViewHolder(holder, position);
    }

    protected abstract void onBindChoiceViewHolder(ChoiceVH holder, int position);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof Holder)) {
            //noinspection unchecked
            onBindChoiceViewHolder((ChoiceVH) holder, position);
        }
    }

    @Override
    public final int getItemCount() {
        // With the limit set to 3: 5 choices give min(3, 6) = 3 rows, two choices plus the
        // expander at 2. 3 choices count as short and show 3 rows with no expander. 2 choices with
        // mAlwaysExpandable give 3 rows, with the expander at 2. The limit starts at 0, so until
        // it is set the closed list has no rows.
        int choices = getChoiceCount();
        if (mState == STATE_CLOSED) {
            // These fields are recomputed here and read by isExpanderElement, isExpandable,
            // isCloseable and performExpand, so they reflect the most recent count.
            mShortList = choices <= mClosedNumberOfElements;
            if (mShortList && !mAlwaysExpandable) {
                mExpanderPosition = -1;
            } else {
                choices = Math.min(mClosedNumberOfElements, choices + 1);
                mExpanderPosition = choices - 1;
            }
        } else {
            mExpanderPosition = -1;
        }
        return choices;
    }

    protected abstract int getChoiceCount();

    @Override
    public long getItemId(int position) {
        if (isExpanderElement(position)) {
            // The expander's constant id must not collide with the ids that getChoiceItemId
            // returns.
            return !hasStableIds() ? RecyclerView.NO_ID : CLOSED_EXPANDER_ID;
        } else {
            return getChoiceItemId(position);
        }
    }

    protected long getChoiceItemId(int position) {
        return RecyclerView.NO_ID;
    }

    public void performClose() {
        if (mState == STATE_EXPANDED) {
            // A listener returning true vetoes the change, and the state stays as it was.
            if (mExpandListener != null && mExpandListener.onExpandedChanged(false)) {
                return;
            }
            mState = STATE_CLOSED;
            notifyDataSetChanged();
        }
    }

    public void performExpand() {
        if (mState != STATE_EXPANDED) {
            if (mExpandListener != null && mExpandListener.onExpandedChanged(true)) {
                return;
            }
            mState = STATE_EXPANDED;
            // if short list don't send up any events because closed list and expanded list are same
            if (!mShortList || mAlwaysExpandable) {
                notifyDataSetChanged();
            }
        }
    }

    public boolean isClosed() {
        return mState == STATE_CLOSED;
    }

    public boolean isCloseable() {
        return mState == STATE_EXPANDED && (!mShortList || mAlwaysExpandable);
    }

    public boolean isExpandable() {
        return mState == STATE_CLOSED && (!mShortList || mAlwaysExpandable);
    }

    private boolean isExpanderElement(int i) {
        return mState == STATE_CLOSED
                && (!mShortList || mAlwaysExpandable) && i == mExpanderPosition;
    }

    public int getClosedNumberOfElements() {
        return mClosedNumberOfElements;
    }

    /**
     * Only the closed state uses this limit, so an expanded list is not redrawn.
     */
    public void setClosedNumberOfElements(int closedNumberOfElements) {
        mClosedNumberOfElements = closedNumberOfElements;
        if (mState == STATE_CLOSED) {
            notifyDataSetChanged();
        }
    }

    public OnExpandListener getExpandListener() {
        return mExpandListener;
    }

    public void setExpandListener(OnExpandListener expandListener) {
        mExpandListener = expandListener;
    }

    public boolean isAlwaysExpandable() {
        return mAlwaysExpandable;
    }

    /**
     * Takes effect at the next count, because no notification is sent here.
     */
    public void setAlwaysExpandable(boolean alwaysExpandable) {
        mAlwaysExpandable = alwaysExpandable;
    }

    private static class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final EosExpandableChoiceAdapter<?> mAdapter;

        Holder(EosExpandableChoiceAdapter<?> adapter, View itemView) {
            super(itemView);
            mAdapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicking the expander row opens the full list, subject to the listener's veto.
            mAdapter.performExpand();
        }
    }

    public interface OnExpandListener {

        /**
         * Return true to prevent the change to the given state.
         */
        boolean onExpandedChanged(boolean expanded);
    }
}

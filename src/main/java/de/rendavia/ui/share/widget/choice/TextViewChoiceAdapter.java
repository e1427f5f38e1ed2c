/*
 * Inflates one layout per choice, which must hold a TextView with id ems_eos_tv_content.
 * Subclasses set its text through bindChoice. The TextView's selected and enabled states follow
 * the current selection and isChoiceEnabled. A row click goes through performChoiceClick, which by
 * default selects the choice and closes the list.
 */
package de.rendavia.ui.share.widget.choice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.ems.ui.R;

public abstract class TextViewChoiceAdapter<T> extends BaseChoiceAdapter<T, TextViewChoiceAdapter<T>.Holder> {

    private final @LayoutRes int mChoiceLayoutRes;

    public TextViewChoiceAdapter(@LayoutRes int closedElementLayout,
                                 @LayoutRes int choiceLayoutRes) {
        super(closedElementLayout);
        mChoiceLayoutRes = choiceLayoutRes;
    }

    @Override
    protected Holder onCreateChoiceViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(mChoiceLayoutRes, parent, false);
        return new Holder(v);
    }

    protected abstract void bindChoice(TextView v, T choice);

    protected boolean isChoiceEnabled(T choice) {
        return true;
    }

    @Override
    protected void onBindChoiceViewHolder(Holder holder, int position) {
        T choice = getChoice(position);
        bindChoice(holder.mTvContent, choice);
        // Selection is compared with equals, so a matching choice is highlighted even if it is a
        // different instance.
        holder.mTvContent.setSelected(choice.equals(getSelectedChoice()));
        holder.mTvContent.setEnabled(isChoiceEnabled(choice));
    }

    /**
     * A non-static inner class, so a click can reach the owning adapter's performChoiceClick.
     */
    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView mTvContent;

        Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTvContent = itemView.findViewById(R.id.ems_eos_tv_content);
        }

        @Override
        public void onClick(View v) {
            int i = getAdapterPosition();
            // Clicks that arrive while the holder has no adapter position are ignored.
            if (i != RecyclerView.NO_POSITION) {
                performChoiceClick(i);
            }
        }
    }
}

/*
 * Renders payment choices in a RecyclerView on top of BaseChoiceAdapter, with one special entry
 * that starts adding a payment instead of being selected. Each holder requests an AssetImageHelper
 * from the provider, which loads the payment icon and calls back into onImageUpdate to size it.
 * onBind builds a multi-line styled label from type, identity and expiry, and records the expiry
 * so onClick can ignore taps on expired payments. Selection itself is left to the base adapter
 * through performChoiceClick and getSelectedChoice.
 */
package de.rendavia.ui.cart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.common.ObjectUtils;
import de.rendavia.core.model.paymentlist.PaymentInfoItem;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.cart.CartPaymentItem;
import de.rendavia.ui.share.utils.ThemeUtils;
import de.rendavia.ui.share.widget.assetimage.AssetImageHelper;
import de.rendavia.ui.share.widget.choice.BaseChoiceAdapter;

import javax.inject.Inject;
import javax.inject.Provider;

public class PaymentChoiceAdapter extends BaseChoiceAdapter<CartPaymentItem, PaymentChoiceAdapter.Holder> {
    private final Provider<AssetImageHelper> mAssetImageHelperProvider;

    private AddPaymentClickListener mAddPaymentClickListener;

    @Inject
    PaymentChoiceAdapter(final Provider<AssetImageHelper> assetImageHelperProvider) {
        // The layout passed to the base adapter differs from the row layout inflated in
        // onCreateChoiceViewHolder.
        super(R.layout.ems_view_eos_choice_item_expander);
        mAssetImageHelperProvider = assetImageHelperProvider;
    }

    @Override
    protected Holder onCreateChoiceViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ems_view_eos_choice_item, parent, false);
        return new Holder(view);
    }

    @Override
    protected void onBindChoiceViewHolder(final Holder holder, final int position) {
        holder.onBind(getChoice(position));
    }

    @Override
    protected void onChoiceClick(final int position) {
        // The add-payment entry never becomes the selection; with no listener set, tapping it does
        // nothing.
        if (getChoice(position).isAddPaymentChoice()) {
            if (mAddPaymentClickListener != null) {
                mAddPaymentClickListener.onAddPaymentClick();
            }
        } else {
            super.onChoiceClick(position);
        }
    }

    public AddPaymentClickListener getAddPaymentClickListener() {
        return mAddPaymentClickListener;
    }

    public void setAddPaymentClickListener(final AddPaymentClickListener addPaymentClickListener) {
        mAddPaymentClickListener = addPaymentClickListener;
    }

    interface AddPaymentClickListener {
        void onAddPaymentClick();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, AssetImageHelper.Listener {
        private final TextView mTextView;
        private final AssetImageHelper mAssetImageHelper;

        /**
         * Set on every bind so a recycled holder does not keep the previous item's expiry.
         */
        private boolean mExpired;

        Holder(final View view) {
            super(view);

            mTextView = view.findViewById(R.id.ems_eos_tv_content);
            // Three lines fit the most the label can hold: type, identity and the expiry note.
            mTextView.setMaxLines(3);

            // One helper is requested per holder and tied to its view; its callbacks resize this
            // row's icon.
            mAssetImageHelper = mAssetImageHelperProvider.get();
            mAssetImageHelper.registerOnView(view);
            mAssetImageHelper.setListener(this);

            view.setOnClickListener(this);
        }

        void onBind(final CartPaymentItem item) {
            final CharSequence text;
            final Context context = mTextView.getContext();
            if (item.isAddPaymentChoice()) {
                // The add entry has no text and clears the asset identifier, so only the add
                // placeholder is set.
                text = "";
                mExpired = false;
                mAssetImageHelper.setPlaceholderImage(
                        ContextCompat.getDrawable(context, R.drawable.ems_eos_ic_add));
                mAssetImageHelper.setAssetIdentifier(null);
            } else {
                final PaymentInfoItem paymentInfo = item.getPaymentInfo();

                final SpannableStringBuilder sb = new SpannableStringBuilder();
                if (paymentInfo.getTypeText() != null) {
                    sb.append(paymentInfo.getTypeText());
                }
                // Everything appended after this point is shrunk below, while the type text keeps
                // full size.
                final int smallStart = sb.length();
                if (paymentInfo.getIdentityText() != null) {
                    // A newline is added only between parts that are present, so missing texts
                    // leave no blank lines.
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(paymentInfo.getIdentityText());
                }
                if (paymentInfo.isExpired()) {
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    final int start = sb.length();
                    sb.append(context.getString(R.string.ems_eos_payment_choice_expired));
                    final int color = ThemeUtils.getColor(context, R.attr.emsErrorTextColor, new TypedValue());
                    // Only the expired note gets the theme's error color.
                    sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Example: type "Card" and identity "1234" give "Card\n1234" with smallStart 4, so
                // the size span covers "\n1234". With no identity and no expiry, no span is set.
                if (smallStart != sb.length()) {
                    sb.setSpan(new RelativeSizeSpan(0.857f), smallStart, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                text = sb;
                mExpired = paymentInfo.isExpired();
                mAssetImageHelper.setPlaceholderImage(
                        ContextCompat.getDrawable(context, R.drawable.ems_eos_ic_payments));
                mAssetImageHelper.setAssetIdentifier(paymentInfo.getIconAssetIdent());
            }
            mTextView.setText(text);
            // Selection is shown through the selected state, found by comparing the item for
            // equality with the base adapter's current choice.
            mTextView.setSelected(ObjectUtils.equal(getSelectedChoice(), item));
        }

        @Override
        public void onClick(final View v) {
            final int adapterPosition = getAdapterPosition();
            // Expired payments ignore taps, and the NO_POSITION check skips holders that have no
            // adapter position.
            if (!mExpired && adapterPosition != RecyclerView.NO_POSITION) {
                performChoiceClick(adapterPosition);
            }
        }

        @Override
        public void onImageUpdate(final Drawable drawable) {
            // scale the icon so its longer side is 26dp, keeping the aspect ratio
            final float targetMax = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26,
                    mTextView.getResources().getDisplayMetrics());
            final float scaledWidth;
            final float scaledHeight;
            final int drawableWidth = drawable.getIntrinsicWidth();
            final int drawableHeight = drawable.getIntrinsicHeight();
            // Example: at 2x density targetMax is 52px, so a 104x52 icon scales to 52x26 and a
            // 40x80 icon scales to 26x52.
            if (drawableWidth > drawableHeight) {
                scaledWidth = targetMax;
                scaledHeight = drawableHeight / (drawableWidth / targetMax);
            } else {
                scaledWidth = drawableWidth / (drawableHeight / targetMax);
                scaledHeight = targetMax;
            }
            drawable.setBounds(
                    0,
                    0,
                    (int) scaledWidth,
                    (int) scaledHeight
            );
            // Places the icon at the start side, which follows layout direction, and clears the
            // other compound drawables.
            TextViewCompat.setCompoundDrawablesRelative(mTextView, drawable, null, null, null);
        }
    }
}

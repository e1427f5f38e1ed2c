/*
 * Shows payment methods in a RecyclerView, one row per method with a title and an icon, and
 * reports a tapped row to a single Listener. populate replaces the whole backing list and redraws
 * it. onCreateViewHolder always builds a PaymentMethodHolder, whose constructor takes an
 * AssetImageHelper from the injected provider and wires it to that row's icon view. onBind stores
 * the bound PaymentMethod in the holder, so a later click hands exactly that item to the listener.
 */
package de.rendavia.ui.paymentadd;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.payment.PaymentMethod;
import de.rendavia.ui.share.widget.assetimage.AssetImageHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class PaymentAddAdapter extends RecyclerView.Adapter<PaymentAddAdapter.Holder> {

    public interface Listener {

        void onPaymentMethodClick(PaymentMethod paymentMethod);
    }

    private final Provider<AssetImageHelper> mAssetImageHelperProvider;
    /**
     * Rows in display order. populate only ever adds PaymentMethod values, and
     * PaymentMethodHolder.onBind depends on that when it casts each item back.
     */
    private final ArrayList<Object> mList = new ArrayList<>();
    private Listener mListener;

    @Inject
    PaymentAddAdapter(Provider<AssetImageHelper> assetImageHelperProvider) {
        this.mAssetImageHelperProvider = assetImageHelperProvider;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ems_eos_paymentadd_row, parent, false);
        // viewType is ignored, so every row uses the same layout and holder.
        return new PaymentMethodHolder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.onBind(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private Object getItem(int position) {
        return mList.get(position);
    }

    public void populate(List<PaymentMethod> paymentMethodList) {
        // Clearing first makes populate a full replacement rather than an append. addAll copies
        // the elements, so later changes to the caller's list are not shown until populate runs
        // again.
        mList.clear();
        mList.addAll(paymentMethodList);
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    abstract static class Holder extends RecyclerView.ViewHolder {

        Holder(View itemView) {
            super(itemView);
        }

        abstract void onBind(Object o, int position);
    }

    private class PaymentMethodHolder extends Holder implements View.OnClickListener, AssetImageHelper.Listener {

        private final AssetImageHelper mAssetImageHelper;
        private final TextView mTvName;
        private final ImageView mImgIcon;

        private PaymentMethod mPaymentMethod;

        PaymentMethodHolder(View v) {
            super(v);
            // Taken once per holder from the provider and given this holder's listener and icon
            // view before any bind happens.
            mAssetImageHelper = mAssetImageHelperProvider.get();
            v.setOnClickListener(this);
            mTvName = ((TextView) v.findViewById(R.id.tv_name));
            mImgIcon = (ImageView) v.findViewById(R.id.img_icon);
            mAssetImageHelper.setListener(this);
            mAssetImageHelper.registerOnView(mImgIcon);
        }

        @Override
        void onBind(Object o, int position) {
            mPaymentMethod = (PaymentMethod) o;
            mTvName.setText(mPaymentMethod.getTitleRes());
            // Only the identifier changes here; the drawable itself is set in onImageUpdate.
            mAssetImageHelper.setAssetIdentifier(mPaymentMethod.getIconIdent());
        }

        @Override
        public void onClick(View view) {
            // Clicks that happen before setListener, or after the listener is set to null, are
            // dropped.
            if (mListener != null) {
                mListener.onPaymentMethodClick(mPaymentMethod);
            }
        }

        @Override
        public void onImageUpdate(Drawable drawable) {
            mImgIcon.setImageDrawable(drawable);
        }
    }
}

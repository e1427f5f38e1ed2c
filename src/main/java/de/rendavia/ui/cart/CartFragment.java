/*
 * Shows the cart as a list of products and payment options with one proceed button, and acts as
 * the view for an injected presenter. The presenter is attached in onCreateView and detached in
 * onDestroyView, so it can push list items, payments, price and proceed mode only while the view
 * exists. User taps, swipes and adapter callbacks are forwarded back to the presenter. Actions the
 * presenter requests go through a parent CartFragmentContainer when there is one, with request
 * codes shifted by REQUEST_OFFSET so onReceivedResult can recognise them and shift them back. The
 * proceed button label is rebuilt from the stored mode, price and selected payment whenever the
 * price or the mode is set.
 */
package de.rendavia.ui.cart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.common.FormatUtils;
import de.rendavia.common.ThrowableUtils;
import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.favorite.FavoriteProductTitleDialog;
import de.rendavia.ui.model.cart.CartOverviewItem;
import de.rendavia.ui.model.cart.CartPaymentItem;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;
import de.rendavia.ui.share.orderprocess.OrderProcessUiManager;
import de.rendavia.ui.share.utils.PaymentUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class CartFragment extends BaseFragment implements View.OnClickListener, CartAdapter.Listener, CartContract.CartView {
    @Inject
    CartContract.CartPresenter mPresenter;
    @Inject
    CartAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ProgressDialog mProgressDialog;
    private TextView mBtnProceed;
    /**
     * Starts as BUY, so the button shows a buy label until the presenter picks another mode.
     */
    private CartContract.CartView.Proceed mProceedAction = CartContract.CartView.Proceed.BUY;
    /**
     * Price and currency are stored together and are both null while the presenter hides the
     * price, which makes the button fall back to the plain buy text.
     */
    private BigDecimal mPrice;
    private Currency mCurrency;
    /**
     * Read only when the buy label is built; setting it does not refresh the button by itself.
     */
    private CartPaymentItem mSelectedPayment;
    /**
     * Read from the EXTRA_EMBEDDED argument; when true the fragment sets no title and hides the
     * proceed button.
     */
    private boolean mIsEmbedded;

    public CartFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment counts as standalone, so mIsEmbedded stays false.
        if (getArguments() != null) {
            mIsEmbedded = getArguments().getBoolean(CartContract.CartPresenter.EXTRA_EMBEDDED, false);
        }

        if (!mIsEmbedded) {
            setTitle(getText(R.string.ems_eos_cart_title));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ems_eos_cart_fragment, container, false);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mBtnProceed = view.findViewById(R.id.btn_buy);

        DividerItemDecoration divider = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        // requireNonNull fails at once with a NullPointerException if the divider drawable cannot
        // be loaded, instead of handing null to the decoration.
        divider.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(requireContext(), R.drawable.ems_eos_divider_space)));
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setAdapter(mAdapter);

        // Swiping a product row removes that product; see createTouchHelperCallback.
        new ItemTouchHelper(createTouchHelperCallback()).attachToRecyclerView(mRecyclerView);
        mAdapter.setListener(this);

        // The view is registered only after the adapter and its listener are in place, so data the
        // presenter pushes on attach reaches a list that already has its adapter.
        mPresenter.setView(this);

        mBtnProceed.setOnClickListener(this);
        // Embedded carts show no proceed button; the click listener is still set, but the button
        // is gone.
        mBtnProceed.setVisibility(mIsEmbedded ? View.GONE : View.VISIBLE);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog from outliving the view it was shown over.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        // Detaching first stops the presenter from calling back into views that are being torn
        // down.
        mPresenter.setView(null);

        // The adapter field is kept across view recreations, so clearing it here drops its link to
        // this RecyclerView before the view is released.
        mRecyclerView.setAdapter(null);
        mRecyclerView = null;

        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnProceed) {
            mPresenter.onProceedClick();
        }
    }

    @Override
    protected void onReceivedResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Codes above REQUEST_OFFSET are treated as cart requests and shifted back before they
        // reach the presenter, so 5 becomes 2. Every other code goes to the base fragment.
        if (requestCode > CartFragmentContainer.REQUEST_OFFSET) {
            mPresenter.receivedResult(requestCode - CartFragmentContainer.REQUEST_OFFSET, resultCode,
                    data);
        } else {
            super.onReceivedResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void populateList(List<CartOverviewItem> cartOverviewItems) {
        mAdapter.setCartProducts(cartOverviewItems);
    }

    @Override
    public void setPayments(List<CartPaymentItem> payments) {
        mAdapter.setPayments(payments);
    }

    @Override
    public void setSelectedPayment(CartPaymentItem selectedPayment) {
        mSelectedPayment = selectedPayment;
        mAdapter.setSelectedPayment(selectedPayment);
    }

    @Override
    public void setPaymentsVisible(boolean visible) {
        mAdapter.setPaymentsVisible(visible);
    }

    @Override
    public void showPrice(BigDecimal price, Currency currency, boolean visible) {
        if (visible) {
            mPrice = price;
            mCurrency = currency;
        } else {
            mPrice = null;
            mCurrency = null;
        }

        updateProceedButton();
    }

    @Override
    public void executeAction(Action action, int requestCode) {
        // Zero means no result is wanted and passes unchanged. Any other code is raised by
        // REQUEST_OFFSET, so a presenter code of 2 travels as 5.
        if (requestCode != 0) {
            requestCode += CartFragmentContainer.REQUEST_OFFSET;
        }

        Fragment parentFragment = getParentFragment();
        // A hosting container runs the action itself. Otherwise this fragment becomes the target,
        // so onReceivedResult receives the shifted code.
        if (parentFragment instanceof CartFragmentContainer) {
            ((CartFragmentContainer) parentFragment).executeCartAction(action, requestCode);
        } else {
            if (requestCode != 0) {
                action.setTargetFragment(this, requestCode);
            }

            executeAction(action);
        }
    }

    @Override
    public void showProgress(CharSequence message) {
        // Only one dialog exists at a time, so a second call while it is showing does nothing. The
        // text shown is the order-processing string resource.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot dismiss it; it closes only through hideProgress
            // or onDestroyView.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getString(R.string.ems_eos_process_order));
            mProgressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void setProceedAction(CartContract.CartView.Proceed action) {
        mProceedAction = action;
        updateProceedButton();
    }

    @Override
    public void showCartProductInvalidDialog() {
        new ThemeDialog.Builder(getContext())
                .setTitle(R.string.ems_eos_cart_invalid_cart_product_dialog_title)
                .setMessage(R.string.ems_eos_cart_invalid_cart_product_dialog_msg)
                .setPositiveButton(R.string.ems_btn_ok, (dialog, which) -> mPresenter.onInvalidCartProductDialogConfirmed())
                .show();
    }

    @Override
    public void onOrderProcessError(OrderProcessUiManager.Error error, Throwable throwable) {
        // OTHER errors go to the base fragment's generic error display; every other kind gets a
        // dialog built here.
        if (error == OrderProcessUiManager.Error.OTHER) {
            showError(0, throwable);
        } else {
            ThemeDialog.Builder builder = new ThemeDialog.Builder(getContext());
            builder.setTitle(R.string.ems_title_error);
            builder.setPositiveButton(R.string.ems_btn_ok, null);
            // The presenter hears of the dismissal only while the fragment is resumed, so a dialog
            // dismissed during teardown triggers no follow-up work.
            builder.setOnDismissListener(dialog -> {
                if (isResumed()) {
                    mPresenter.onErrorDismiss(error, throwable);
                }
            });
            // A non-zero error.message is used as a string resource id; zero means the text is
            // taken from the throwable instead.
            if (error.message != 0) {
                builder.setMessage(error.message);
            } else {
                CharSequence displayMsg = ThrowableUtils.formatMessage(throwable);
                builder.setMessage(displayMsg);
            }
            // DUPLICATE_ORDER swaps in its own title and replaces the OK button with cancel and a
            // buy-anyway button that tells the presenter to go ahead.
            if (error == OrderProcessUiManager.Error.DUPLICATE_ORDER) {
                builder.setTitle(R.string.ems_eos_product_duplicate_order_title);
                builder.setNegativeButton(R.string.ems_btn_cancel, null);
                builder.setPositiveButton(R.string.ems_eos_product_btn_buy_duplicate_anyways, (dialog, which) -> mPresenter.onDuplicatePurchaseConfirmed());
            }
            // For MAXIMUM_TOKENS_REACHED, pressing OK also asks the presenter to remove all token
            // products.
            if (error == OrderProcessUiManager.Error.MAXIMUM_TOKENS_REACHED) {
                builder.setPositiveButton(R.string.ems_btn_ok, (dialog, which) -> mPresenter.removeAllTokenProducts());
            }
            builder.show();
        }
    }

    @Override
    public void onProductClick(CartOverviewItem item) {
        mPresenter.onCartItemClick(item);
    }

    @Override
    public void onPaymentSelected(CartPaymentItem paymentItem) {
        mPresenter.selectPayment(paymentItem);
    }

    @Override
    public void onPaymentAddClick() {
        mPresenter.startAddPayment();
    }

    @Override
    public void onProductRemoveClick(CartOverviewItem item) {
        mPresenter.removeProduct(item);
    }

    @Override
    public void onAddToFavoritesClick(CartOverviewItem item) {
        mPresenter.onAddToFavoritesClick(item);
    }

    @Override
    public void onRemoveAllClick() {
        mPresenter.removeAllProducts();
    }

    @Override
    public void startAddToFavorites(@NonNull CartProduct cartProduct) {
        FavoriteProductTitleDialog.showInFragment(this, cartProduct, false);
    }

    private ItemTouchHelper.Callback createTouchHelperCallback() {
        // Allows no drag directions and left or right swipes; getSwipeDirs then limits swiping to
        // product rows.
        return new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Any holder that is not a product row returns 0 directions and cannot be swiped.
                if (viewHolder instanceof CartAdapter.ProductHolder) {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
                return 0;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Reordering is off both here and in onMove, which refuses every move.
                return false;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // NO_POSITION means the row has left the adapter before the swipe finished; such
                // swipes are ignored.
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    CartOverviewItem item = mAdapter.getItem(pos);
                    // Takes the same path as the remove button and hands the item to the
                    // presenter.
                    onProductRemoveClick(item);
                }
            }
        };
    }

    private void updateProceedButton() {
        // BUY and any mode not listed show the buy label, including price and payment.
        switch (mProceedAction) {
            case ADD_PRODUCT:
                mBtnProceed.setText(R.string.ems_eos_btn_add_product);
                break;
            case ADD_PAYMENT:
                mBtnProceed.setText(R.string.ems_eos_product_add_payment);
                break;
            case LOGIN:
                mBtnProceed.setText(R.string.ems_eos_productlist_btn_login);
                break;
            case BUY:
            default:
                mBtnProceed.setText(getBuyText());
                break;
        }
    }

    /**
     * Uses the with-price buy string filled with the formatted price, or the plain buy string when
     * no price is set, then lets PaymentUtils append the selected payment's text. The builder is a
     * SpannableStringBuilder, so any styling from getText or from the appended text is kept.
     */
    private CharSequence getBuyText() {
        Editable editable = new SpannableStringBuilder();
        if (mPrice != null) {
            CharSequence priceText = FormatUtils.formatPrice(requireContext(), mPrice, mCurrency);
            editable.append(getString(R.string.ems_eos_product_btn_buy_withprice, priceText));
        } else {
            editable.append(getText(R.string.ems_eos_product_btn_buy));
        }

        if (mSelectedPayment != null) {
            PaymentUtils.appendPaymentText(editable, mSelectedPayment.getPaymentInfo());
        }
        return editable;
    }
}

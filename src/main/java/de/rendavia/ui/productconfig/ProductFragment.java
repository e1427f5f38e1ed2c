/*
 * An Android fragment that shows a configurable product form and forwards taps, menu choices and
 * action results to the presenter. The presenter then drives the screen through the
 * ProductConfigView callbacks. onCreateView binds the views, registers the fragment with the
 * presenter and sets the presenter as the form's event listener; onDestroyView undoes this. Price
 * text, proceed action, token flag and payment are cached in fields so updateProceedButton can
 * rebuild the proceed label whenever any one of them changes. Presenter actions are sent either
 * under a domain key or with an offset request code, and their results return through
 * onDomainActionResult or onReceivedResult.
 */
package de.rendavia.ui.productconfig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import de.rendavia.common.FormatUtils;
import de.rendavia.common.SafeUtils;
import de.rendavia.common.ThrowableUtils;
import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.model.paymentlist.PaymentInfoItem;
import de.rendavia.core.model.product.Product;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.favorite.FavoriteProductTitleDialog;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.base.BaseFormFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;
import de.rendavia.ui.share.form.EosProductFormFactory;
import de.rendavia.ui.share.form.attribute.EnabledAttribute;
import de.rendavia.ui.share.orderprocess.OrderProcessUiManager;
import de.rendavia.ui.share.utils.PaymentUtils;
import de.rendavia.ui.share.utils.ThemeUtils;
import de.rendavia.ui.share.widget.delegate.EosChoiceFieldDelegateFactory;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

import javax.inject.Inject;

public class ProductFragment extends BaseFormFragment
        implements View.OnClickListener, FavoriteProductTitleDialog.ResultReceiver,
        ProductConfigContract.ProductConfigView {
    /**
     * Domain key attached to presenter actions so that onDomainActionResult can recognise their
     * results and route them back to the presenter.
     */
    private static final String DOMAIN_PRESENTER = ProductFragment.class.getName() + ".PRESENTER";
    // offset added to request codes of actions targeting this fragment
    private static final int ARG_REQUEST_BUY_LATER = 4;
    private TextView mTvTitleTop;
    private TextView mTvPriceTop;
    private ViewGroup mFieldsContainer;
    private View mBtnAddToCart;
    private TextView mBtnAddToCartText;
    private FrameLayout mFrameAddToFavorites;
    private TextView mTvAddToFavorites;
    private ImageButton mBtnInfo;
    private TextView mBtnProceed;
    private String mShortText;
    /**
     * Long description text; the info button is shown and its dialog opened only when this text is
     * present.
     */
    private String mLongText;
    /**
     * Null until onCreateOptionsMenu has run, which is why setLoading checks it before use.
     */
    private MenuItem mSpinner;
    /**
     * Remembered so that a loading state set before the menu exists is still applied once the
     * spinner item is created.
     */
    private boolean mLoading;
    /**
     * Starts as NONE, so the proceed button stays disabled until the presenter calls
     * setProceedAction.
     */
    private Proceed mProceedAction = Proceed.NONE;
    private boolean mIsTokenProduct = false;
    @Inject
    ProductConfigContract.ProductConfigPresenter mPresenter;
    @Inject
    EosProductFormFactory mFormFactory;
    @Inject
    EosChoiceFieldDelegateFactory mEosChoiceFieldDelegateFactory;
    /**
     * Formatted price, or null when the price is unknown; null switches both buttons to their
     * labels without a price.
     */
    private String mPriceText;
    private PaymentInfoItem mPayment;
    /**
     * Non-null only while the dialog is shown; showProgress and hideProgress use this as their
     * guard.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the spinner and cart items are added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ems_productconfig_eos_fragment, container,
                false);

        // Get views and handle events
        mTvPriceTop = view.findViewById(R.id.tv_price_top);
        mTvTitleTop = view.findViewById(R.id.tv_title_top);
        mFieldsContainer = view.findViewById(R.id.container_fields);
        mBtnAddToCart = view.findViewById(R.id.btn_add_to_cart);
        mBtnAddToCartText = view.findViewById(R.id.btn_add_to_cart_text);
        mFrameAddToFavorites = view.findViewById(R.id.frame_add_to_favorites);
        mTvAddToFavorites = view.findViewById(R.id.tv_add_to_favorites);
        mBtnInfo = view.findViewById(R.id.btn_info);
        mBtnProceed = view.findViewById(R.id.btn_proceed);
        mBtnProceed.setOnClickListener(this);
        // Keeps the proceed button drawn above its sibling views in the same parent.
        mBtnProceed.bringToFront();
        mBtnInfo.setOnClickListener(this);

        // configure favorites icon and its background
        Drawable drawable = ContextCompat.getDrawable(requireContext(),
                R.drawable.ems_eos_ic_favorites);
        TypedValue tv = new TypedValue();
        final int color = ThemeUtils.getColor(requireContext(), R.attr.colorPrimary, tv);
        // mutate gives this drawable its own state, so the tint does not carry over to other uses
        // of the same resource.
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(mTvAddToFavorites, drawable,
                null, null,
                null);
        mFrameAddToFavorites.getBackground()
                .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        mBtnAddToCart.setOnClickListener(this);
        mFrameAddToFavorites.setOnClickListener(this);
        // Registration happens before the view is returned, so the presenter can call back as soon
        // as the view exists.
        mPresenter.setView(this);
        getFormManager().setEventListener(mPresenter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the presenter's view reference first, so no callbacks reach the destroyed views.
        // Dismissing progress also stops the dialog outliving the view.
        mPresenter.setView(null);
        setFieldDelegates(null);
        hideProgress();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.ems_eos_spinner, menu);
        mSpinner = menu.findItem(R.id.ems_spinner);
        // Applies any loading state that setLoading recorded before the menu existed.
        mSpinner.setVisible(mLoading);
        inflater.inflate(R.menu.ems_eos_action_cart, menu);
        initCartActionItem(menu);
        updateCartActionItem(false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            mPresenter.onCartClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDomainActionResult(final String domain, final int requestCode,
            final int resultCode, final Intent data) {
        if (DOMAIN_PRESENTER.equals(domain)) {
            // The request code arrives unchanged here. The result is still passed on to super
            // afterwards.
            mPresenter.receivedResult(requestCode, resultCode, data);
        }
        super.onDomainActionResult(domain, requestCode, resultCode, data);
    }

    @Override
    protected void onReceivedResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Codes above the offset come from executeAction's REQUEST_AUTHORIZE path, and subtracting
        // the offset restores the presenter's code: 7 reaches the presenter as 3. A code equal to
        // 4 or lower goes to super.
        if (requestCode > ARG_REQUEST_BUY_LATER) {
            mPresenter.receivedResult(
                    (requestCode - ARG_REQUEST_BUY_LATER), resultCode, data);
        } else {
            super.onReceivedResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showProduct(final Product product) {
        // The info button starts hidden; createProductDescriptions shows it again only when there
        // is a long text that is not blank.
        mBtnInfo.setVisibility(View.GONE);
        mBtnInfo.setImageResource(R.drawable.ic_outline_info);
        mTvTitleTop.setText(product.getDisplayName());
        setTitle(getText(R.string.ems_eos_productconfig_title));

        // Clear existing views
        mFieldsContainer.removeAllViews();

        // Create description views
        createProductDescriptions(product);

        // Create views
        setFieldDelegates(mFormFactory.createForm(mFieldsContainer, product));
    }

    private void createProductDescriptions(final Product product) {
        final Map<String, String> texts = SafeUtils.safe(product.getTexts());
        // Both texts are read from the product's text map by fixed keys, and either may be absent.
        mShortText = texts.get("DESCRIPTION_SHORT");
        mLongText = texts.get("DESCRIPTION_LONG");

        // Only null is checked here, so an empty short text still adds an empty header.
        if (mShortText != null) {
            mFieldsContainer.addView(createHeaderView(mShortText, mFieldsContainer));
        }

        if (mLongText != null && !mLongText.trim().equals("")) {
            mBtnInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view is inflated without being attached, so the caller decides where it is added.
     */
    private View createHeaderView(final String text, final ViewGroup container) {
        final LayoutInflater inflater = LayoutInflater.from(container.getContext());
        final View headerView = inflater.inflate(R.layout.ems_eos_form_header_text,
                container, false);
        final TextView textView = headerView.findViewById(R.id.tv_form_header);
        textView.setText(text);
        return headerView;
    }

    private void showDescriptionDetailDialog() {
        // The current title text serves as the dialog title, with the long description as its
        // body.
        new ThemeDialog.Builder(requireContext()).setTitle(mTvTitleTop.getText())
                .setMessage(mLongText)
                .setPositiveButton(R.string.ems_btn_ok, null).show();
    }

    @Override
    public void onFavoriteSaved(final CartProduct product) {
        mFrameAddToFavorites.setActivated(true);
    }

    @Override
    public void showPrice(final boolean additionalOrder, final BigDecimal price,
            final Currency currency) {
        // mPriceText must be set before both updates below, because each of them reads it.
        mPriceText = FormatUtils.formatPrice(requireContext(), price, currency);
        mTvPriceTop.setText(mPriceText);
        updateCartButtonPrice(additionalOrder);
        updateProceedButton();
    }

    /**
     * Clearing the price switches the cart and proceed buttons to their labels without a price.
     */
    @Override
    public void showUnknownPrice(final boolean additionalOrder, final Currency currency) {
        mPriceText = null;
        mTvPriceTop.setText(null);
        updateCartButtonPrice(additionalOrder);
        updateProceedButton();
    }

    private void updateCartButtonPrice(final boolean additionalOrder) {
        String text;
        // Four labels result: additional or normal order, each with or without the formatted price
        // inserted.
        if (mPriceText != null) {
            text = getString((additionalOrder) ?
                            R.string.ems_eos_product_btn_add_additional_to_cart_price :
                            R.string.ems_eos_product_btn_add_to_cart_price,
                    mPriceText);
        } else {
            text = getString((additionalOrder) ?
                    R.string.ems_eos_product_btn_add_additional_to_cart
                    : R.string.ems_eos_product_btn_add_to_cart);
        }
        mBtnAddToCartText.setText(text);
    }

    @Override
    public void showError(final int errorCode, final Throwable throwable) {
        super.showError(errorCode, throwable);
    }

    @Override
    public void onOrderProcessError(final OrderProcessUiManager.Error error,
            final Throwable throwable) {
        // OTHER errors take the generic error path with code 0 and no dialog of their own.
        if (error == OrderProcessUiManager.Error.OTHER) {
            showError(0, throwable);
            return;
        }
        final ThemeDialog.Builder builder = new ThemeDialog.Builder(requireContext());
        // A message value of 0 means the error carries no string resource, so the throwable's
        // formatted message is shown instead.
        if (error.message != 0) {
            builder.setMessage(error.message);
        } else {
            builder.setMessage(ThrowableUtils.formatMessage(throwable));
        }
        builder.setTitle(R.string.ems_title_error);
        builder.setPositiveButton(R.string.ems_btn_ok, null);
        builder.setOnDismissListener(dialogInterface -> {
            // only notify the presenter while the fragment is resumed
            if (isResumed()) {
                mPresenter.onErrorDismiss(error, throwable);
            }
        });

        // For a duplicate order, the title and positive button are changed and Cancel is added;
        // confirming asks the presenter to buy anyway.
        if (error == OrderProcessUiManager.Error.DUPLICATE_ORDER) {
            builder.setTitle(R.string.ems_eos_product_duplicate_order_title);
            builder.setNegativeButton(R.string.ems_btn_cancel, null);
            builder.setPositiveButton(R.string.ems_eos_product_btn_buy_duplicate_anyways,
                    (dialog, which) -> mPresenter.onConfirmDuplicatePurchase());
        }

        // A missing product disables every form field, and dismissing the dialog closes the screen
        // instead of notifying the presenter.
        if (error == OrderProcessUiManager.Error.MISSING_PRODUCT) {
            // disable form
            getFormManager().updateAttributeAll(new EnabledAttribute(false));
            builder.setTitle(R.string.ems_eos_product_missing_product_title);
            builder.setMessage(R.string.ems_eos_product_missing_product_message);
            builder.setOnDismissListener(dialog -> {
                finish();
            });
        }
        builder.show();
    }

    @Override
    public void setLoading(final boolean loading) {
        // The state is stored even when there is no spinner yet, so onCreateOptionsMenu can apply
        // it later.
        mLoading = loading;
        if (mSpinner != null) {
            mSpinner.setVisible(loading);
        }
    }

    @Override
    public void setAddToCartVisible(final boolean visible) {
        mBtnAddToCart.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAddToCartEnabled(final boolean enabled) {
        mBtnAddToCart.setEnabled(enabled);
        // Resets the label to the plain add-to-cart text, so any price shown drops until
        // updateCartButtonPrice runs again.
        mBtnAddToCartText.setText(R.string.ems_eos_product_btn_add_to_cart);
    }

    @Override
    public void setProceedAction(final Proceed proceedAction, final boolean isTokenProduct) {
        mProceedAction = proceedAction;
        mIsTokenProduct = isTokenProduct;
        // The proceed label depends on both values, so it is rebuilt straight away.
        updateProceedButton();
    }

    @Override
    public void executeAction(final Action action, final int requestCode) {
        // Authorization actions target this fragment with the offset code and return through
        // onReceivedResult. All other actions go through the presenter domain and return through
        // onDomainActionResult.
        if (requestCode == OrderProcessUiManager.REQUEST_AUTHORIZE) {
            action.setTargetFragment(this, ARG_REQUEST_BUY_LATER + requestCode);
            executeAction(action);
        } else {
            executeDomainAction(action, DOMAIN_PRESENTER, requestCode);
        }
    }

    @Override
    public void setPayment(final PaymentInfoItem payment) {
        mPayment = payment;
        updateProceedButton();
    }

    @Override
    public void showProgress(final CharSequence message) {
        // Only the first call creates and shows the dialog; later calls while it is shown do
        // nothing. The dialog cannot be cancelled, so it stays until hideProgress runs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getString(R.string.ems_eos_process_order));
            mProgressDialog.show();
        }
    }

    @Override
    public void resetFavoriteButton() {
        mFrameAddToFavorites.setActivated(false);
    }

    @Override
    public void hideProgress() {
        // Does nothing when no dialog is showing; nulling the field lets the next showProgress
        // create a new one.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void setCartProductCount(final int count) {
        updateCartProductCount(count);
        // Refreshes the cart menu item after the count is stored.
        updateCartActionItem(true);
    }

    @Override
    public void startAddToFavorites(final CartProduct product) {
        // The title dialog reports back through ResultReceiver, and onFavoriteSaved then marks the
        // favorites frame as activated.
        FavoriteProductTitleDialog
                .showInFragment(this, product, false);
    }

    @Override
    public void showDateSetToDefaultDialog() {
        new ThemeDialog.Builder(requireContext())
                .setTitle(R.string.ems_eos_product_date_changed_dialog_title)
                .setMessage(R.string.ems_eos_product_date_changed_dialog_msg)
                .setPositiveButton(R.string.ems_btn_ok, null).show();
    }

    @Override
    public void onClick(final View v) {
        if (v == mBtnProceed) {
            mPresenter.onProceedClick();
        } else if (v == mBtnAddToCart) {
            mPresenter.onAddToCartClick();
        } else if (v == mFrameAddToFavorites) {
            mPresenter.onAddToFavoritesClick();
        } else if (v == mBtnInfo && mLongText != null) {
            showDescriptionDetailDialog();
        }
    }

    private void updateProceedButton() {
        // The button is disabled only for NONE, but a label is still set, so a disabled button
        // reads Buy or Redeem.
        mBtnProceed.setEnabled(mProceedAction != Proceed.NONE);
        switch (mProceedAction) {
            case NONE:
                mBtnProceed.setText((mIsTokenProduct) ?
                        R.string.ems_eos_product_btn_redeem : R.string.ems_eos_product_btn_buy);
                break;
            case BUY:
                // For BUY, token products always read Redeem. Otherwise the label shows the price
                // when it is known, followed by payment text when a payment is set, and plain Buy
                // when it is not.
                if (mIsTokenProduct) {
                    mBtnProceed.setText(R.string.ems_eos_product_btn_redeem);
                } else if (mPriceText != null) {
                    final SpannableStringBuilder sb = new SpannableStringBuilder(
                            getString(R.string.ems_eos_product_btn_buy_withprice, mPriceText));
                    if (mPayment != null) {
                        PaymentUtils.appendPaymentText(sb, mPayment);
                    }
                    mBtnProceed.setText(sb);
                } else {
                    mBtnProceed.setText(R.string.ems_eos_product_btn_buy);
                }
                break;
            case LOGIN:
                mBtnProceed.setText(R.string.ems_eos_product_btn_login);
                break;
            case ADD_PAYMENT:
                mBtnProceed.setText(R.string.ems_eos_product_add_payment);
                break;
            case CART:
                mBtnProceed.setText(R.string.ems_eos_product_btn_cart);
                break;
            case APPLY_CART:
                mBtnProceed.setText(R.string.ems_eos_product_btn_apply_cart);
                break;
            // Any other Proceed value falls back to a generic proceed label.
            default:
                mBtnProceed.setText(R.string.ems_eos_product_btn_proceed);
                break;
        }
    }
}

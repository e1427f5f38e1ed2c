/*
 * Runs a product configuration screen: it loads a product through the interactor, fills the form
 * from a cart entry, a favorite or passed product values, limits each field's choices to values
 * that still match an article, and shows the resulting price. The interactor reports products and
 * user state through listener callbacks, which lead into handleProductChange and updatePrice. From
 * login state, cart contents, payment and product validity, getProceedAction picks what the main
 * button does. Instant purchases run through OrderProcessUiManager, whose callbacks and activity
 * results restart or resume the order. One-time steps are tracked by flags kept in the saved
 * Bundle, so they are not repeated after recreation.
 */
package de.rendavia.ui.productconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.rendavia.common.Iso8601;
import de.rendavia.core.cart.CartManager;
import de.rendavia.core.cart.CartProductDateValidator;
import de.rendavia.core.di.product.KnownPropertyName;
import de.rendavia.core.favorite.FavoriteProductRepository;
import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.ident.PropertyIdent;
import de.rendavia.core.model.form.validation.ValidationError;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductArticle;
import de.rendavia.core.model.product.ProductPropertyValue;
import de.rendavia.core.payment.base.PaymentListConnector;
import de.rendavia.core.product.ArticleFinder;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.product.ProductValues;
import de.rendavia.ui.model.productconfig.ProductConfigUserState;
import de.rendavia.ui.paymentlist.PaymentListContract;
import de.rendavia.ui.productconfig.ProductConfigContract.ProductConfigView.Proceed;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFormPresenter;
import de.rendavia.ui.share.form.api.FormManager;
import de.rendavia.ui.share.form.attribute.FocusErrorAttribute;
import de.rendavia.ui.share.form.attribute.ValidCandidatesAttribute;
import de.rendavia.ui.share.form.validation.FormValidator;
import de.rendavia.ui.share.orderprocess.OrderProcessUiManager;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

public class ProductConfigPresenterImpl extends BaseFormPresenter<ProductConfigContract.ProductConfigView>
        implements ProductConfigContract.ProductConfigInteractor.Listener, ProductConfigContract.ProductConfigPresenter,
        OrderProcessUiManager.Listener {

    /**
     * Keys are prefixed with the class name so they stay distinct from other entries in the same
     * Bundle, such as those written by the base class or the order process manager.
     */
    private static final String SAVE_PRODUCT_ID = ProductConfigPresenterImpl.class.getName() + ".PRODUCT_ID";
    private static final String SAVE_FIELDS_PREFILLED =
            ProductConfigPresenterImpl.class.getName() + ".FIELDS_PREFILLED";
    private static final String SAVE_CART_PRODUCT_APPLIED =
            ProductConfigPresenterImpl.class.getName() + ".CARTPRODUCT_APPLIED";
    private static final String SAVE_CONFIRMED_DUPLICATES =
            ProductConfigPresenterImpl.class.getName() + ".CONFIRMED_DUPLICATES";
    private static final String SAVE_AUTHORIZED_ORDER = ProductConfigPresenterImpl.class.getName() + ".AUTHORIZED_ORDER";
    private static final String SAVE_DATE_CHANGED_DIALOG_SHOWN =
            ProductConfigPresenterImpl.class.getName() + ".DATE_CHANGED_DIALOG_SHOWN";

    private final ProductConfigContract.ProductConfigInteractor mInteractor;
    private final OrderProcessUiManager mOrderProcessUiManager;
    private final CartManager mCartManager;
    private final FavoriteProductRepository mFavoriteProductRepository;
    private final PaymentListConnector mPaymentListConnector;
    private final ActionRegistry mActionRegistry;
    private final CartProductDateValidator mCartProductDateValidator;
    private final ProductValues mProductValues;

    /**
     * Set by handleProductChange and null until the first product callback arrives.
     */
    private Product mProduct;
    /**
     * Null until a product loads and again after onProductMissing; while null, getArticle returns
     * null and the price shows as unknown.
     */
    private ArticleFinder mArticleFinder;
    /**
     * Null means no product id is known; the constructor maps the -1 default to null so later
     * checks only test for null.
     */
    private Long mProductId;
    /**
     * Payment picked through the add-payment flow; while null, getInstantPurchasePaymentId falls
     * back to the default payment once user state is known.
     */
    private String mInstantPurchasePaymentId;
    /**
     * Null until the first onUserStateChanged; getProceedAction returns CART while it is null.
     */
    private ProductConfigUserState mUserState;
    private String mCartProductUuid;
    private String mFavoriteProductUuid;

    /**
     * Entry loaded from the cart or from favorites; checkApplyCartProduct copies its values into
     * the form once.
     */
    private CartProduct mCartProduct;
    private boolean mFieldsPrefilled;
    private boolean mCartProductApplied;
    /**
     * True when the form values differ from the loaded cart entry; only recomputed while a cart
     * entry uuid is set.
     */
    private boolean mCartProductHasChanged;
    private boolean mConfirmedDuplicates;
    private boolean mAuthorizedOrder;
    private boolean mDateChangedDialogShown;
    /**
     * Token products skip payment checks: no ADD_PAYMENT step and no payment id for the order.
     */
    private boolean mIsTokenProduct;
    /**
     * Set once the product is reported missing; afterwards proceed and cart clicks are ignored.
     */
    private boolean mClosing;

    /**
     * True when the current form values resolve to an article with a non-null price; recomputed in
     * updatePrice.
     */
    private boolean mIsProductValid;

    /**
     * Registers this presenter as listener on both the interactor and the order process manager,
     * then reads the screen arguments.
     */
    @Inject
    ProductConfigPresenterImpl(ProductConfigContract.ProductConfigInteractor interactor,
                               OrderProcessUiManager orderProcessUiManager, CartManager cartManager,
                               FavoriteProductRepository favoriteProductRepository,
                               PaymentListConnector paymentListConnector, ActionRegistry actionRegistry,
                               Bundle arguments, CartProductDateValidator cartProductDateValidator) {
        mInteractor = interactor;
        mOrderProcessUiManager = orderProcessUiManager;
        mCartManager = cartManager;
        mFavoriteProductRepository = favoriteProductRepository;
        mPaymentListConnector = paymentListConnector;
        mActionRegistry = actionRegistry;
        mCartProductDateValidator = cartProductDateValidator;
        mInteractor.setListener(this);
        orderProcessUiManager.setListener(this);

        mCartProductUuid = arguments.getString(EXTRA_CART_PRODUCT_UUID);
        mFavoriteProductUuid = arguments.getString(EXTRA_FAVORITE_PRODUCT_UUID);
        mProductValues = arguments.getParcelable(EXTRA_PRODUCT_VALUES);
        // getLong cannot return null, so -1 marks an absent product id and is turned into null
        // just below.
        mProductId = arguments.getLong(EXTRA_PRODUCT, -1L);
        if (mProductId == -1L) {
            mProductId = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order manager restores its own state first, independent of whether this presenter
        // has any saved state.
        mOrderProcessUiManager.restoreState(savedInstanceState);

        // Restore state forwarding
        if (savedInstanceState != null) {
            mFieldsPrefilled = savedInstanceState.getBoolean(SAVE_FIELDS_PREFILLED);
            mCartProductApplied = savedInstanceState.getBoolean(SAVE_CART_PRODUCT_APPLIED);
            // Overrides the argument value, so a uuid cleared in onStart because the cart entry
            // vanished stays cleared after recreation.
            mCartProductUuid = savedInstanceState.getString(EXTRA_CART_PRODUCT_UUID);
            mDateChangedDialogShown = savedInstanceState.getBoolean(SAVE_DATE_CHANGED_DIALOG_SHOWN);

            // We need the product ID (even if we have a product value object)
            // as a helper for the restoring of the mArticleFinder object.
            mProductId = savedInstanceState.containsKey(SAVE_PRODUCT_ID)
                    ? savedInstanceState.getLong(SAVE_PRODUCT_ID) : null;
            mConfirmedDuplicates = savedInstanceState.getBoolean(SAVE_CONFIRMED_DUPLICATES);
            // Restored so a retried order keeps the authorization and duplicate confirmation
            // already given.
            mAuthorizedOrder = savedInstanceState.getBoolean(SAVE_AUTHORIZED_ORDER);
        }
    }

    @Override
    public void onStart() {
        /**
         * The following order of checks is important: The cart product can hold variant data and the product id.
         * So we can only use the cart product if we also have data about the articles of the product (product id).
         * If the article is not null, we can use it as a pre "selector" for the valid form inputs.
         * The same logical holds for the favorite product.
         * Having the precondition that the product ids of the favorite/cart product
         * and the value object are the same.
         */
        if (mCartProductUuid != null) {
            // When the cart no longer holds this entry, the uuid is cleared so the screen acts as
            // a new product: APPLY_CART is never chosen and prices are not shown as editing an
            // entry.
            mCartProduct = mCartManager.getProduct(mCartProductUuid);
            if (mCartProduct == null) {
                mCartProductUuid = null;
            }
        }

        if (mFavoriteProductUuid != null) {
            // Runs after the cart lookup, so when a favorite uuid is present its entry replaces
            // mCartProduct, even if the repository returns null.
            mCartProduct = mFavoriteProductRepository.getFavorite(mFavoriteProductUuid);
        }

        // A product id takes precedence; the article number of the cart entry, then of the product
        // values, is used only without an id, and nothing is loaded if all three are missing.
        if (mProductId != null) {
            mInteractor.loadProduct(mProductId);
        } else if (mCartProduct != null && mCartProduct.getArticleNumber() != null) {
            mInteractor.setArticleNumber(mCartProduct.getArticleNumber());
        } else if (mProductValues != null && mProductValues.getArticleNumber() != null) {
            mInteractor.setArticleNumber(mProductValues.getArticleNumber());
        }

        // Resumed is set only after the load request, and onStop clears the two resumed flags in
        // reverse order.
        mInteractor.setResumed(true);
        mOrderProcessUiManager.setResumed(true);
    }

    @Override
    public void onStop() {
        mOrderProcessUiManager.setResumed(false);
        mInteractor.setResumed(false);
    }

    @Override
    public void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);
        mOrderProcessUiManager.saveState(bundle);
        bundle.putBoolean(SAVE_FIELDS_PREFILLED, mFieldsPrefilled);
        if (mProductId != null) {
            // Written only when known; onCreate restores null when the key is absent.
            bundle.putLong(SAVE_PRODUCT_ID, mProductId);
        }
        bundle.putBoolean(SAVE_CART_PRODUCT_APPLIED, mCartProductApplied);
        bundle.putString(EXTRA_CART_PRODUCT_UUID, mCartProductUuid);
        bundle.putBoolean(SAVE_CONFIRMED_DUPLICATES, mConfirmedDuplicates);
        bundle.putBoolean(SAVE_AUTHORIZED_ORDER, mAuthorizedOrder);
        bundle.putBoolean(SAVE_DATE_CHANGED_DIALOG_SHOWN, mDateChangedDialogShown);
    }

    /**
     * LOGIN and ADD_PAYMENT run without form validation; every other action first needs a valid
     * form, and on failure the form focuses its errors.
     */
    @Override
    public void onProceedClick() {
        if (mClosing) {
            return;
        }

        Proceed action = getProceedAction();
        switch (action) {
            case LOGIN:
                getView().executeAction(mActionRegistry.get("login"), 0);
                break;
            case ADD_PAYMENT:
                getView().executeAction(mActionRegistry.get("payment_add"), 0);
                break;
            default:
                // Buy/apply/cart actions require successful form validation
                if (!validateForm(getFormManager())) {
                    getFormManager().updateAttributeAll(new FocusErrorAttribute());
                    return;
                }

                // NONE also reaches this switch after validation but has no branch, so nothing
                // further happens.
                switch (action) {
                    case BUY:
                        startInstantOrderProcess();
                        break;
                    case CART:
                        getView().executeAction(mActionRegistry.get("cart"), 0);
                        break;
                    case APPLY_CART:
                        // Reusing the existing uuid makes createCartProduct build a replacement
                        // for that entry; without a uuid the click only navigates to the cart.
                        if (mCartProductUuid != null) {
                            ProductArticle article = getArticle();
                            if (article != null) {
                                CartProduct cartProduct = createCartProduct(mCartProductUuid, article);
                                mCartManager.putProduct(cartProduct);
                            } else {
                                // No article matches the current selection, so there is nothing to
                                // store; error code 0 is reported with a plain RuntimeException.
                                getView().showError(0, new RuntimeException());
                            }
                        }
                        getView().executeAction(mActionRegistry.get("cart"), 0);
                        break;
                }
                break;
        }
    }

    @Override
    public void onAddToCartClick() {
        addProductToCart();
    }

    /**
     * Adds the current configuration under a fresh random id; an invalid form only focuses the
     * errors and adds nothing.
     */
    private void addProductToCart() {
        if (validateForm(getFormManager())) {
            ProductArticle article = getArticle();
            if (article != null) {
                CartProduct cartProduct = createCartProduct(null, article);
                mCartManager.putProduct(cartProduct);
            } else {
                getView().showError(0, new RuntimeException());
            }
        } else {
            getFormManager().updateAttributeAll(new FocusErrorAttribute());
        }
    }

    @Override
    public void onAddToFavoritesClick() {
        // Unlike adding to the cart, this path does not validate the form; it only needs a
        // matching article.
        ProductArticle article = getArticle();
        if (article != null) {
            CartProduct cartProduct = createCartProduct(null, article);
            // The title is the product's display name, or an empty string if no product is set.
            cartProduct = cartProduct.withTitle(mProduct == null ? "" : mProduct.getDisplayName());
            getView().startAddToFavorites(cartProduct);
        } else {
            getView().showError(0, new RuntimeException());
        }
    }

    @Override
    public void onCartClick() {
        if (mClosing) {
            return;
        }

        Action action = mActionRegistry.get("cart");
        getView().executeAction(action, 0);
    }

    @Override
    public void receivedResult(int requestCode, int resultCode, Intent data) {
        // After a purchase flow returns, the order restarts only if the proceed action is still
        // BUY.
        if (requestCode == OrderProcessUiManager.REQUEST_PURCHASE) {
            if (getProceedAction() == Proceed.BUY) {
                startInstantOrderProcess();
            }
        } else if (requestCode == REQUEST_ADD_PAYMENT && data != null) {
            String paymentId = data.getStringExtra(ActionKeys.Extra.PAYMENT_ID);
            if (paymentId != null) {
                // The chosen payment replaces the default for later orders, and the order starts
                // again at once.
                mInstantPurchasePaymentId = paymentId;
                startInstantOrderProcess();
            }
        } else if (requestCode == OrderProcessUiManager.REQUEST_AUTHORIZE) {
            // Stored so the next startTicketOrder passes the authorization result along; a
            // cancelled authorization resets it to false.
            mAuthorizedOrder = resultCode == Activity.RESULT_OK;
            if (resultCode == Activity.RESULT_OK) {
                startInstantOrderProcess();
            } else {
                mOrderProcessUiManager.onAuthorizationError();
            }
        } else if (requestCode == OrderProcessUiManager.REQUEST_INTERACTION) {
            if (resultCode == Activity.RESULT_OK) {
                mOrderProcessUiManager.resumeOrderProcess();
            }
        } else if (requestCode == REQUEST_TERMS_AND_CONDITIONS) {
            if (resultCode == Activity.RESULT_OK) {
                startInstantOrderProcess();
            }
        } else if (requestCode == REQUEST_ADD_TOKENS) {
            if (resultCode == Activity.RESULT_OK) {
                // Navigation to the cart happens even when validation inside addProductToCart
                // fails.
                addProductToCart();

                getView().executeAction(mActionRegistry.get("cart"), 0);
            }
        }
    }

    /**
     * The two suggest-add errors open the add-payment screen, INIT_PAYMENT opens the payment list
     * in choose mode; both return as REQUEST_ADD_PAYMENT, and all other errors are ignored.
     */
    @Override
    public void onErrorDismiss(OrderProcessUiManager.Error error, Throwable throwable) {
        // HINT: Not all error types which are dismissed can be handled
        switch (error) {
            case INIT_PAYMENT_SUGGEST_ADD:
            case NO_PAYMENT_SET_SUGGEST_ADD:
                getView().executeAction(mActionRegistry.get("payment_add"), REQUEST_ADD_PAYMENT);
                break;
            case INIT_PAYMENT:
                Action action = mActionRegistry.get("payment_list");
                action.initArguments().putBoolean(PaymentListContract.EXTRA_CHOOSE_PAYMENT, true);
                getView().executeAction(action, REQUEST_ADD_PAYMENT);
                break;
        }
    }

    @Override
    public void onConfirmDuplicatePurchase() {
        // Stays true until onOrderFinished, so retries of the same order do not ask about
        // duplicates again.
        mConfirmedDuplicates = true;
        startInstantOrderProcess();
    }

    @Override
    public void onFieldValueChanged(FieldIdent id, FieldValue value) {
        // Order matters: the change check runs before updatePrice, because getProceedAction reads
        // mCartProductHasChanged.
        super.onFieldValueChanged(id, value);
        checkCartProductHasChanged();
        updateValidFields(getFormManager());
        getView().resetFavoriteButton();
        updatePrice();
    }

    /**
     * For each field the finder returns, the candidate attribute is replaced with the values still
     * combinable with the current selection; fields absent from the map are not touched here.
     */
    private void updateValidFields(FormValues values) {
        if (mArticleFinder != null) {
            Map<FieldIdent, Collection<FieldValue>> validValues = mArticleFinder.findValidPropertyValues(values);
            for (Map.Entry<FieldIdent, Collection<FieldValue>> entry : validValues.entrySet()) {
                getFormManager().updateAttribute(entry.getKey(), new ValidCandidatesAttribute(entry.getValue()));
            }
        }
    }

    @Override
    public void onProductChanged(Product product, ArticleFinder articleFinder) {
        handleProductChange(product, articleFinder);
    }

    @Override
    public void onArticleProductChanged(Product product, ProductArticle article, ArticleFinder articleFinder) {
        // Prefill runs after handleProductChange, so validators exist and any cart values are
        // already applied; values set here then overwrite those cart values field by field.
        handleProductChange(product, articleFinder);

        // First check if prefill has already been done or if product has no values
        if (!mFieldsPrefilled && mProductValues != null) {
            prefillFields(mProductValues, product, article);
            mFieldsPrefilled = true;
        }
    }

    @Override
    public void onProductMissing() {
        // Clearing the finder makes getArticle return null, so any later order or cart attempt
        // reports an error instead of using stale articles.
        mArticleFinder = null;
        if (!mClosing) {
            // Guarded so the missing-product error is shown at most once.
            mClosing = true;
            getView().onOrderProcessError(OrderProcessUiManager.Error.MISSING_PRODUCT, new RuntimeException());
        }
    }

    @Override
    public void onUserStateChanged(ProductConfigUserState userState) {
        // Must be stored before getProceedAction and getInstantPurchasePaymentId read it below.
        mUserState = userState;
        getView().setPayment(mPaymentListConnector.getById(getInstantPurchasePaymentId()));
        getView().setProceedAction(getProceedAction(), mIsTokenProduct);
        getView().setCartProductCount(mUserState.getCartProductCount());
    }

    @Override
    public void onOrderStateChanged(CharSequence message) {
        getView().showProgress(message);
    }

    @Override
    public void onOrderFinished() {
        // Reset so the next purchase asks for duplicate confirmation and authorization again.
        mConfirmedDuplicates = false;
        mAuthorizedOrder = false;
        getView().hideProgress();
        getView().executeAction(mActionRegistry.get("purchase_finished"), 0);
    }

    @Override
    public void onOrderFailed() {
        getView().hideProgress();
    }

    @Override
    public void onOrderProcessAction(Action action, int requestCode) {
        getView().executeAction(action, requestCode);
    }

    @Override
    public void onOrderProcessError(OrderProcessUiManager.Error error, Throwable throwable) {
        if (error == OrderProcessUiManager.Error.MISSING_PRODUCT) {
            // The screen is marked closing, and the error is still forwarded to the view below.
            mClosing = true;
        } else if (error == OrderProcessUiManager.Error.OPEN_CONFIRMATION) {
            // Terms confirmation is not shown as an error; its OK result restarts the order via
            // REQUEST_TERMS_AND_CONDITIONS.
            Action action = mActionRegistry.get("confirm_terms_and_conditions");
            getView().executeAction(action, REQUEST_TERMS_AND_CONDITIONS);
            return;
        }

        getView().onOrderProcessError(error, throwable);
    }

    @Override
    public void onRedeemTokenError(int neededTokens) {
        Action action = mActionRegistry.get("tokens_needed");
        // The number of missing tokens is passed to the screen; its OK result adds the product to
        // the cart.
        action.initArguments().putInt(ActionKeys.Extra.TOKENS, neededTokens);
        getView().executeAction(action, REQUEST_ADD_TOKENS);
    }

    /**
     * Orders a single cart product built under a fresh id; the payment id is null for token
     * products, and the duplicate and authorization flags are passed along.
     */
    private void startInstantOrderProcess() {
        String paymentId = getInstantPurchasePaymentId();
        ProductArticle article = getArticle();
        if (article != null) {
            CartProduct cartProduct = createCartProduct(null, article);
            mOrderProcessUiManager.startTicketOrder(Collections.singletonList(cartProduct), paymentId,
                                                    mConfirmedDuplicates, mAuthorizedOrder);
        } else {
            getView().showError(0, new RuntimeException());
        }
    }

    /**
     * Order matters: the date check uses the old form values, validators exist before the cart
     * values are applied, the change check sees the applied values, and updatePrice runs last so
     * price and proceed action reflect the applied values.
     */
    private void handleProductChange(Product product, ArticleFinder articleFinder) {
        mArticleFinder = articleFinder;
        mProduct = product;

        // Must be set before updatePrice, because getProceedAction and getInstantPurchasePaymentId
        // read the token flag.
        mIsTokenProduct = mProduct.isTokenProduct();
        mProductId = mProduct.getId();

        getView().showProduct(mProduct);

        checkDateValidity();
        createFieldValidators(mProduct);
        updateValidFields(getFormManager());
        checkApplyCartProduct();
        checkCartProductHasChanged();

        updatePrice();
    }

    private void createFieldValidators(Product product) {
        FormValidator.Parameters.ParametersBuilder validatorParams = FormValidator.Parameters.builder();
        // The start point becomes required only when the product defines that property; otherwise
        // the validator is rebuilt with empty parameters.
        if (product.getProperty(KnownPropertyName.VALIDITY_START_POINT.getSymbolicName()) != null) {
            validatorParams.required(KnownPropertyName.VALIDITY_START_POINT.getPropertyIdent(),
                                     ValidationError.resMessage(R.string.ems_eos_product_field_error_start_point));

        }
        recreateFormValidator(validatorParams.build());
    }

    private void checkDateValidity() {
        // Shown at most once per screen, including after recreation, since the flag is saved.
        if (mCartProduct != null && mProduct != null && !mDateChangedDialogShown) {
            // Product can update so check it again if cart product is set
            if (!mCartProductDateValidator.isValid(mCartProduct, mProduct)) {
                getView().showDateSetToDefaultDialog();
                mDateChangedDialogShown = true;
            }
        }
    }

    private void checkCartProductHasChanged() {
        if (mCartProductUuid != null && mCartProduct != null) {
            // Compares the whole value set: changing one field away from the stored value makes it
            // true, changing it back makes it false; favorites never set the uuid, so it stays
            // false there.
            mCartProductHasChanged = !mCartProduct.getValues().equals(getFormManager().getValues());
        }
    }

    private void checkApplyCartProduct() {
        // Apply cart product once and only if available
        if (mCartProduct != null && !mCartProductApplied) {
            getFormManager().setValues(mCartProduct.getValues());
            mCartProductApplied = true;
        }
    }

    private void prefillFields(ProductValues productValues, Product product, ProductArticle article) {
        // Each property of the article is written as a JSON field value, selecting that article's
        // variant in the form.
        for (ProductPropertyValue propertyValue : article.getPropertyValues()) {
            FieldIdent property = PropertyIdent.newPropertyIdent(propertyValue.getKey());
            getFormManager().setValue(property, FieldValue.ofJson(propertyValue.getValue()));
        }

        // Prefill start date only if it is valid
        Date startDate = productValues.getValidityStartDate();
        if (startDate != null) {
            // The date is formatted as ISO-8601 and set only if the validator accepts it for this
            // product; otherwise the field keeps its value and the dialog appears once.
            FieldValue fieldValue = FieldValue.of(Iso8601.formatDateTime(startDate));
            if (mCartProductDateValidator.isValidityStartDateValid(fieldValue, product)) {
                getFormManager().setValue(KnownPropertyName.VALIDITY_START.getPropertyIdent(), fieldValue);
            } else if (!mDateChangedDialogShown) {
                getView().showDateSetToDefaultDialog();
                mDateChangedDialogShown = true;
            }
        }

        // The start point is set whenever present, without a validity check.
        if (productValues.getValidityStartPoint() != null) {
            getFormManager().setValue(KnownPropertyName.VALIDITY_START_POINT.getPropertyIdent(),
                                      FieldValue.of(productValues.getValidityStartPoint()));
        }
    }

    /**
     * Checks run in order and the first match wins: with items in the cart the result is
     * APPLY_CART or CART regardless of payment; e.g. logged in, an empty cart, a non-token product
     * and no payment yield ADD_PAYMENT even when the product is invalid.
     */
    private Proceed getProceedAction() {
        if (mUserState == null) {
            return Proceed.CART;
        } else if (!mUserState.isLoggedIn()) {
            return Proceed.LOGIN;
        } else if (mCartManager.getProductCount() > 0) {
            return mCartProductHasChanged && mIsProductValid ? Proceed.APPLY_CART : Proceed.CART;
        } else if (!mIsTokenProduct && (mPaymentListConnector.getById(getInstantPurchasePaymentId()) == null)) {
            return Proceed.ADD_PAYMENT;
        } else if (!mIsProductValid) {
            return Proceed.NONE;
        }
        return Proceed.BUY;
    }

    private void updatePrice() {
        BigDecimal price = null;
        if (mArticleFinder != null) {
            ProductArticle article = mArticleFinder.findArticle(getFormManager());
            if (article != null) {
                price = article.getPrice();
            }
        }

        // Validity only needs a non-null price, so a zero price still enables add-to-cart while
        // showing an unknown price below; e.g. 0.00 compares equal to ZERO and takes the unknown
        // branch.
        mIsProductValid = price != null;
        getView().setAddToCartEnabled(mIsProductValid);
        getView().setProceedAction(getProceedAction(), mIsTokenProduct);

        if (price == null || price.compareTo(BigDecimal.ZERO) == 0) {
            // The first argument is true when an existing cart entry is edited; the currency is
            // always EUR.
            getView().showUnknownPrice(mCartProductUuid != null, Currency.getInstance("EUR"));
        } else {
            getView().showPrice(mCartProductUuid != null, price, Currency.getInstance("EUR"));
        }
    }

    /**
     * An explicitly chosen payment wins; otherwise the default is used only after user state has
     * loaded, and null is returned before that.
     */
    private String getInstantPurchasePaymentId() {
        if (mIsTokenProduct) {
            return null;
        }

        // Ensure we have a (well-defined) default payment when we're done loading the user state
        return mInstantPurchasePaymentId == null && mUserState != null
               ? mPaymentListConnector.getDefaultPaymentUid() : mInstantPurchasePaymentId;
    }

    /**
     * A given id yields a replacement for that cart entry, while null gets a random UUID; the form
     * values are captured as they are at the time of the call.
     */
    private CartProduct createCartProduct(String id, ProductArticle article) {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        return new CartProduct(id, article.getArticleNumber(), getFormManager().getValues(), null);
    }

    @Override
    protected FormManager getFormManager() {
        return getView().getFormManager();
    }

    /**
     * Null when no finder is loaded or when no article matches the current form values.
     */
    private ProductArticle getArticle() {
        return mArticleFinder != null ? mArticleFinder.findArticle(getFormManager()) : null;
    }
}

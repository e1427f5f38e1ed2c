/*
 * Turns the payment records held by PaymentDataManager into PaymentInfoItem objects, using the
 * factory registered for each record's payment method. Records with no matching factory, or whose
 * factory returns null, are left out of the list and the lookups. The count and token status read
 * the manager directly, so getNumPayments can be larger than getList().size(). The default payment
 * item is a LiveData derived from the manager's default uid stream.
 */
package de.rendavia.core.payment.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.model.payment.TokenStatus;
import de.rendavia.core.model.payment.base.PaymentData;
import de.rendavia.core.model.paymentlist.PaymentInfoItem;
import de.rendavia.core.payment.data.PaymentDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Data Connector for the core payment list.
 */
public class PaymentListConnectorImpl implements PaymentListConnector {
    private final PaymentDataManager mPaymentDataManager;
    /**
     * Keyed by the value of PaymentData.getMethod(); a method missing from this map makes its
     * records invisible to this connector.
     */
    private final Map<String, PaymentInfoItemFactory> mItemFactories;
    private final LiveData<PaymentInfoItem> mDefaultPayment;

    /**
     * Create a new payment list connector.
     *
     * @param paymentDataManager The payment data manager.
     * @param itemFactories      The item factories for each payment method.
     */
    @Inject
    PaymentListConnectorImpl(
            final PaymentDataManager paymentDataManager,
            final Map<String, PaymentInfoItemFactory> itemFactories) {
        mPaymentDataManager = paymentDataManager;
        mItemFactories = itemFactories;
        // Recomputes the item each time the manager emits a new default uid; a uid with no record
        // or no factory reaches observers as null.
        mDefaultPayment = Transformations.map(mPaymentDataManager.defaultPaymentUid(), paymentId -> {
            final PaymentData paymentData = mPaymentDataManager.getPaymentById(paymentId);
            return createItemForPayment(paymentData);
        });
    }

    @Override
    public List<PaymentInfoItem> getList() {
        // Built anew on every call and filled in the manager's order, skipping records that yield
        // no item.
        final ArrayList<PaymentInfoItem> list = new ArrayList<>();
        final List<PaymentData> paymentList = mPaymentDataManager.getPaymentDataList();
        for (final PaymentData paymentData : paymentList) {
            final PaymentInfoItem infoItem = createItemForPayment(paymentData);
            if (infoItem != null) {
                list.add(infoItem);
            }
        }
        return list;
    }

    @Override
    public PaymentInfoItem getById(final String paymentId) {
        if (paymentId == null) {
            return null;
        }
        final PaymentData paymentData = mPaymentDataManager.getPaymentById(paymentId);
        if (paymentData == null) {
            return null;
        }
        return createItemForPayment(paymentData);
    }

    @Override
    public String getDefaultPaymentUid() {
        return mPaymentDataManager.getDefaultPaymentUid();
    }

    @Override
    public int getNumPayments() {
        // Counts every record, including those getList drops for lack of a factory.
        return mPaymentDataManager.getPaymentDataList().size();
    }

    @Override
    public TokenStatus getTokenStatus() {
        // Only the first record whose method is exactly "TOKEN" is considered; without one the
        // status reports no token, a null uid and a quantity of 0.
        final PaymentData tokenPayment = mPaymentDataManager.getFirstPaymentByMethod("TOKEN");
        if (tokenPayment == null) {
            return new TokenStatus(false, null, 0);
        }

        return getTokenStatus(tokenPayment);
    }

    @Override
    public boolean isUpdating() {
        return mPaymentDataManager.isUpdating();
    }

    @Override
    public void refreshPayments() {
        mPaymentDataManager.refreshPayments(true);
    }

    @Override
    public LiveData<PaymentInfoItem> defaultPayment() {
        return mDefaultPayment;
    }

    /**
     * Reads the "token_quantity" property: "12" gives 12, while a missing value or one that is not
     * an int (such as "abc") leaves the quantity at 0 instead of failing.
     */
    private TokenStatus getTokenStatus(final PaymentData paymentData) {
        final Map<String, String> properties = SafeUtils.safe(paymentData.getProperties());
        final String tokenQuantity = properties.get("token_quantity");
        int quantity = 0;
        if (tokenQuantity != null) {
            try {
                quantity = Integer.parseInt(tokenQuantity);
            } catch (final NumberFormatException ignored) {
            }
        }
        return new TokenStatus(true, paymentData.getUid(), quantity);
    }

    /**
     * Shared by getList, getById and the default payment mapping, so all three drop a null record
     * or an unregistered method in the same way.
     */
    private PaymentInfoItem createItemForPayment(final PaymentData paymentData) {
        if (paymentData == null) {
            return null;
        }
        final PaymentInfoItemFactory itemFactory = mItemFactories.get(paymentData.getMethod());
        if (itemFactory == null) {
            return null;
        }
        return itemFactory.createItem(paymentData);
    }
}

/*
 * Action that routes to a payment screen based on whether any payment data exists: with none
 * stored it runs the "payment_add" action, otherwise "payment_list".
 */
package de.rendavia.ui.paymentlist;

import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionRegistry;

import javax.inject.Inject;

public class PaymentManagementAction extends Action {

  private final PaymentDataManager mDataManager;
  private final ActionRegistry mRegistry;

  @Inject
  PaymentManagementAction(PaymentDataManager dataManager, ActionRegistry registry) {
    mDataManager = dataManager;
    mRegistry = registry;
  }

  @Override
  protected void execute() {
    String key;
    // For example, an empty list gives size 0, so the user is sent to adding a payment.
    if (mDataManager.getPaymentDataList().size() == 0) {
      key = "payment_add";
    }
    else {
      key = "payment_list";
    }
    Action action = mRegistry.get(key);
    // The chosen action runs with this action's own context, so the caller's context passes
    // through.
    action.execute(getActionContext());
  }
}

/*
 * Presenter for the incomplete-customer dialog. On proceed, it looks up the action registered as
 * "customer_data" and copies the injected argument Bundle into that action's arguments. It then
 * passes the action to the bound view to execute. A view must be set through setView before
 * proceedToCustomerData runs.
 */
package de.rendavia.ui.customerdataentry;

import android.os.Bundle;

import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter;

import javax.inject.Inject;

public class CustomerDataEntryPresenterImpl extends BasePresenter<CustomerDataEntryContract.CustomerDataEntryView>
    implements
    CustomerDataEntryContract.CustomerDataEntryPresenter {

    private final ActionRegistry mActionRegistry;
    private final Bundle mArgs;

    @Inject
    public CustomerDataEntryPresenterImpl(ActionRegistry actionRegistry, Bundle args) {
        mActionRegistry = actionRegistry;
        mArgs = args;
    }

    @Override
    public void proceedToCustomerData() {
        Action action = mActionRegistry.get("customer_data");
        // Forwarding the dialog's own arguments means keys given to the dialog also reach the
        // customer-data action.
        action.initArguments().putAll(mArgs);
        getView().executeAction(action);
    }
}

/*
 * Declares the presenter and view pair for a one-button dialog: the presenter's single operation
 * moves on to customer data, and the view's only job is to execute actions.
 */
package de.rendavia.ui.customerdataentry;

import de.rendavia.ui.share.base.ActionExecutor;
import de.rendavia.ui.share.base.Presenter;

public interface CustomerDataEntryContract {

    interface CustomerDataEntryPresenter extends Presenter<CustomerDataEntryView> {
        void proceedToCustomerData();
    }

    interface CustomerDataEntryView extends ActionExecutor {
    }
}

/*
 * Ends the purchase flow by removing the order and product back-stack entries, including the
 * entries themselves. It then runs the dashboard action in the same action context, with a flag
 * saying the order was finished.
 */
package de.rendavia.ui.share.orderprocess;

import android.os.Bundle;

import de.rendavia.ui.dashboard.DashboardContract;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionContext;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.container.FragmentController;

import javax.inject.Inject;

public class PurchaseFinishAction extends Action {

    private final ActionRegistry mActionRegistry;

    @Inject
    PurchaseFinishAction(ActionRegistry actionRegistry) {
        mActionRegistry = actionRegistry;
    }

    @Override
    protected void execute() {
        ActionContext ctx = getActionContext();

        ctx.popBackStack("order", null, FragmentController.POP_INCLUSIVE);
        ctx.popBackStack("product", null, FragmentController.POP_INCLUSIVE);

        Action dashboardAction = mActionRegistry.get("dashboard");
        // The flag has to be put into this bundle before execute runs the dashboard action, so
        // that the action has it when it runs.
        Bundle bundle = dashboardAction.initArguments();
        bundle.putBoolean(DashboardContract.Presenter.EXTRA_ORDER_FINISHED, true);

        dashboardAction.execute(ctx);
    }
}

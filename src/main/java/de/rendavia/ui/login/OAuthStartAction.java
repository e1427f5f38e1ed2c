/*
 * Starts an OAuth login by running the registered webview action with the request's browser data
 * and done action, and with the whole OAuthParameters under REQUEST_DATA, the key
 * OAuthDoneFragment later reads to parse the redirect.
 */
package de.rendavia.ui.login;

import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.action.ActionRegistry;

public class OAuthStartAction extends Action {
    private final OAuthParameters mOAuthParameters;
    private final ActionRegistry mActionRegistry;

    public OAuthStartAction(OAuthParameters oAuthParameters, ActionRegistry actionRegistry) {
        mOAuthParameters = oAuthParameters;
        mActionRegistry = actionRegistry;
    }

    @Override
    protected void execute() {
        final Action action = mActionRegistry.get("webview");
        action.initArguments().putParcelable(ActionKeys.Extra.BROWSER_DATA, mOAuthParameters.getBrowserData());
        action.initArguments().putString(ActionKeys.Extra.DONE_ACTION, mOAuthParameters.getDoneAction());
        action.initArguments().putParcelable(ActionKeys.Extra.REQUEST_DATA, mOAuthParameters);
        action.execute(getActionContext());
    }
}

/*
 * Contract for running an action for a form field, identified by the field's ident, the action and
 * a numeric action id.
 */
package de.rendavia.ui.share.form;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.ui.share.action.Action;

public interface FieldActionExecutor {

    void executeAction(FieldIdent using, Action action, int actionId);
}

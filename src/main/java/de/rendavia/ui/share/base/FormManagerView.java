/*
 * Contract for views that expose a FormManager for presenters to update.
 */
package de.rendavia.ui.share.base;

import de.rendavia.ui.share.form.api.FormManager;

public interface FormManagerView {
    FormManager getFormManager();
}

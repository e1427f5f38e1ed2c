/*
 * Adds the action registry to the application component, used to map intent URIs to actions.
 */
package de.rendavia.ui.share.container;

import de.rendavia.core.di.base.BaseApplicationComponent;
import de.rendavia.ui.share.action.ActionRegistry;

public interface BaseUiApplicationComponent extends BaseApplicationComponent {

    ActionRegistry actions();

}

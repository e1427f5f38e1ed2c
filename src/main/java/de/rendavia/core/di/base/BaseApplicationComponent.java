/*
 * Extends InjectorMapContainer with one accessor that returns the set of all bound
 * ApplicationFocusListener instances.
 */
package de.rendavia.core.di.base;

import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.client.injector.InjectorMapContainer;

import java.util.Set;

public interface BaseApplicationComponent extends InjectorMapContainer {

	Set<ApplicationFocusListener> focusListeners();
}

/*
 * Contract for a process that exposes the data describing a browser interaction it needs.
 */
package de.rendavia.core.payment.process;

import de.rendavia.core.model.browser.BrowserInteractionData;

public interface BrowserInteractionProcess {

    BrowserInteractionData getInteractionBrowserData();
}

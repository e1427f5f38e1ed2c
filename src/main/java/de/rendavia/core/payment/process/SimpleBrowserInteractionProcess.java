/*
 * Browser interaction process that resumes through a single call returning a request object.
 */
package de.rendavia.core.payment.process;

import de.rendavia.core.process.api.request.ProcessRequest;

public interface SimpleBrowserInteractionProcess extends BrowserInteractionProcess {

    ProcessRequest continueAfterBrowserInteraction();
}

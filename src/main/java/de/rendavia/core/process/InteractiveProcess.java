/*
 * Contract for a process that exposes its user interaction object.
 */
package de.rendavia.core.process;

import de.rendavia.core.payment.base.UserInteraction;

public interface InteractiveProcess {

    UserInteraction getUserInteraction();
}

package de.rendavia.ui.share.base;

import de.rendavia.ui.share.action.Action;

/**
 * Abstraction which can execute {@link Action}s.
 *
 */
public interface ActionExecutor {
    /**
     * Executes the given {@code action}.
     *
     * @param action The Action.
     */
    void executeAction(Action action);
}

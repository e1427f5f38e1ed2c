package de.rendavia.ui.share.base;

import de.rendavia.ui.share.action.Action;

/**
 * Abstraction which can execute {@link Action}s and provide a {@code requestCode} for these.
 *
 * @see ActionExecutor
 */
public interface ActionExecutorForResultView {
    /**
     * Executes the given {@code action}.
     *
     * @param action      The Action.
     * @param requestCode The Request code.
     */
    void executeActionForResult(Action action, int requestCode);
}

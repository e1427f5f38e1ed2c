/*
 * Do-nothing singleton that ActionRegistry returns for unknown keys and unmatched URLs; PROVIDER
 * always hands out the same INSTANCE.
 */
package de.rendavia.ui.share.action;

import javax.inject.Provider;

public final class NullAction extends Action {

    public static final NullAction INSTANCE = new NullAction();

    public static final Provider<Action> PROVIDER = new Provider<Action>() {
        @Override
        public Action get() {
            return INSTANCE;
        }
    };

    private NullAction() {
    }

    @Override
    protected void execute() {
        // do nothing
    }
}

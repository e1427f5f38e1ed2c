package de.rendavia.ui.share.action;

/**
 * An {@link Action} that does nothing.
 */
public class EmptyAction extends Action {
    /**
     * Unlike NullAction, this class is not final and is public to instantiate, so each use gets
     * its own instance.
     */
    @Override
    protected void execute() {
        // do nothing
    }
}

/*
 * Contract for interactors that take a listener and a resumed-state flag.
 */
package de.rendavia.ui.share.base;

public interface Interactor<L> {

    void setListener(L listener);

    void setResumed(boolean resumed);

}

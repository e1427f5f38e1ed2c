/*
 * Contract for presenters that hold and expose their attached view.
 */
package de.rendavia.ui.share.base;

public interface Presenter<V> {

    V getView();

    void setView(V view);

}

package de.rendavia.ui.cart;

import de.rendavia.ui.share.action.Action;

public interface CartFragmentContainer {
    // Added to request codes of cart actions so their results can be routed back to the cart
    int REQUEST_OFFSET = 3;

    /**
     * requestCode is either 0 or already offset by REQUEST_OFFSET.
     */
    void executeCartAction(Action action, int requestCode);
}

package de.rendavia.ui.share.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.LayerDrawable;

/**
 * Drawable helpers of the EOS widgets.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * True if mutate() can be called on the drawable and on every drawable it holds. A container
     * without its own state would share a mutated child with other containers.
     */
    public static boolean canSafelyMutateDrawable(Drawable drawable) {
        if (drawable instanceof DrawableContainer) {
            Drawable.ConstantState state = drawable.getConstantState();
            if (!(state instanceof DrawableContainer.DrawableContainerState)) {
                return false;
            }
            for (Drawable child : ((DrawableContainer.DrawableContainerState) state).getChildren()) {
                if (!canSafelyMutateDrawable(child)) {
                    return false;
                }
            }
            return true;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                if (!canSafelyMutateDrawable(layers.getDrawable(i))) {
                    return false;
                }
            }
            return true;
        }
        if (drawable instanceof DrawableWrapper) {
            return canSafelyMutateDrawable(((DrawableWrapper) drawable).getDrawable());
        }
        return true;
    }
}

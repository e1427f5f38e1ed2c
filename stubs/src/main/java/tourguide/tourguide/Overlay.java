/*
 * Stand-in for the tour-guide library's Overlay (com.github.worker8:tourguide, which no registry
 * here serves): the settings of the dimming layer that a TourGuide lays over the screen, with a
 * hole around the highlighted view. Only the members the app uses.
 */
package tourguide.tourguide;

import android.view.animation.Animation;

public class Overlay {
    public enum Style { CIRCLE, RECTANGLE, ROUNDED_RECTANGLE }

    public int mBackgroundColor = 0x99000000;
    public Style mStyle = Style.CIRCLE;
    public Animation mEnterAnimation;
    public Animation mExitAnimation;
    public boolean mDisableClick;
    public boolean mDisableClickThroughHole;

    /** Touches outside the hole do not reach the screen below. */
    public Overlay disableClick(boolean disableClick) {
        mDisableClick = disableClick;
        return this;
    }

    /** Touches inside the hole do not reach the highlighted view either. */
    public Overlay disableClickThroughHole(boolean disableClickThroughHole) {
        mDisableClickThroughHole = disableClickThroughHole;
        return this;
    }
}

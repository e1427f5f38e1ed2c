/*
 * Stand-in for the tour-guide library's ToolTip (com.github.worker8:tourguide, which no registry
 * here serves): the explanation shown beside the highlighted view, as a custom view. Only the
 * members the app uses.
 */
package tourguide.tourguide;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;

public class ToolTip {
    public String mTitle = "";
    public String mDescription = "";
    public int mBackgroundColor = 0xFFFFFFFF;
    public int mTextColor = 0xFF000000;
    public Animation mEnterAnimation;
    public boolean mShadow = true;
    public int mGravity = Gravity.BOTTOM;
    public ViewGroup mCustomView;

    public ToolTip setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        mDescription = description;
        return this;
    }

    public ToolTip setCustomView(ViewGroup view) {
        mCustomView = view;
        return this;
    }

    public ToolTip setShadow(boolean shadow) {
        mShadow = shadow;
        return this;
    }

    /** Gravity.TOP shows the tip above the highlighted view, anything else below it. */
    public ToolTip setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }
}

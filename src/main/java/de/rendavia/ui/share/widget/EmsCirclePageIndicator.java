package de.rendavia.ui.share.widget;

import android.content.Context;
import android.util.AttributeSet;

import me.relex.circleindicator.CircleIndicator;

/**
 * One dot per page of a ViewPager, the current page highlighted (setViewPager binds it).
 */
public class EmsCirclePageIndicator extends CircleIndicator {

    public EmsCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

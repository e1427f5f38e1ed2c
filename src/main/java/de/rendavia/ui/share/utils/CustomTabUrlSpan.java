package de.rendavia.ui.share.utils;

import android.content.Context;
import android.net.Uri;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

import de.rendavia.ems.ui.R;

/**
 * This class represents an {@link URLSpan} that opens the address appearing
 * to the user as a Custom Tab.
 */
public class CustomTabUrlSpan extends URLSpan {

    /**
     * Constructs a {@link URLSpan} from a url string.
     *
     * @param url the url string
     */
    CustomTabUrlSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        final String url = getURL();
        TypedValue typedValue = new TypedValue();

        // The toolbar takes the theme's colorPrimary. The page slides in from the right on open
        // and out to the right on exit.
        CustomTabsIntent intent = new CustomTabsIntent.Builder()
                .enableUrlBarHiding()
                .setToolbarColor(ThemeUtils.getColor(context, R.attr.colorPrimary, typedValue))
                .setStartAnimations(context, R.anim.ems_slide_in_right, R.anim.ems_slide_out_left)
                .setExitAnimations(context, R.anim.ems_slide_in_left, R.anim.ems_slide_out_right)
                .build();
        // The URL is passed to Uri.parse as it stands; nothing checks it first.
        intent.launchUrl(context, Uri.parse(url));
    }
}

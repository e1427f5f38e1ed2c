/*
 * Builds two preconfigured drawables for toolbar and ticket views: a shopping-cart icon wrapped in
 * a text badge, and a circle progression drawable. Colors come from theme attributes and color
 * resources of the given Context, so each result matches the theme of the screen that asks for it.
 */
package de.rendavia.ui.share.resources;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.drawable.CircleProgressionDrawable;
import de.rendavia.ui.share.drawable.TextBadgeDrawable;
import de.rendavia.ui.share.utils.ThemeUtils;

public class Drawables {

    /**
     * Sizes are multiplied by scaledDensity, so the badge follows the display density and the
     * user's font scale. For example, at a scale of 3.0 the text is 30 px and the margin is 3 px.
     */
    public static TextBadgeDrawable createCartDrawable(Context context) {
        Drawable shoppingCart = ContextCompat.getDrawable(context, R.drawable.ems_eos_ic_cart_inset);

        float scale = context.getResources().getDisplayMetrics().scaledDensity;

        TextBadgeDrawable badgeDrawable = new TextBadgeDrawable();
        badgeDrawable.setDrawable(shoppingCart);

        // Set badge text attributes
        badgeDrawable.setBadgeTextSize(10F * scale);
        // Setting the text size before the space factor and margin gives the badge all of its text
        // metrics before it is used.
        badgeDrawable.setBadgeTextSpaceFactor(1.2F);

        // Set margin between circle and badge
        badgeDrawable.setBadgeMargin((1F * scale));

        // Set badge text / circle color
        badgeDrawable.setBadgeColor(Color.WHITE);

        // A fresh TypedValue is passed because ThemeUtils.getColor writes the resolved attribute
        // into it.
        TypedValue typedValue = new TypedValue();
        badgeDrawable.setBadgeTextColor(ThemeUtils.getColor(context, R.attr.colorPrimary, typedValue));

        badgeDrawable.setOverlayText(null);

        return badgeDrawable;
    }

    /**
     * White fill, with the progress and outline colors taken from the ticket-ok and
     * ticket-inactive color resources.
     */
    public static CircleProgressionDrawable createTicketStatusDrawable(Context context) {
        CircleProgressionDrawable drawable = new CircleProgressionDrawable(context);
        drawable.setFillColor(Color.WHITE);
        drawable.setProgressColor(ContextCompat.getColor(context, R.color.ems_eos_ticket_ok));
        drawable.setOutlineColor(ContextCompat.getColor(context, R.color.ems_eos_ticket_inactive));
        return drawable;
    }

    /**
     * Private constructor, because the class only holds static factories.
     */
    private Drawables() {
    }
}

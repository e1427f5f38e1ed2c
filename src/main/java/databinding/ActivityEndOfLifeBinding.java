/*
 * Gives typed access to the two buttons of activity_end_of_life. inflate inflates the layout
 * without a parent and hands the root to bind. bind looks both buttons up by id and throws
 * NullPointerException if either is absent. The private constructor is called only from bind after
 * that check, so a built binding has both buttons set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import de.elnovel.mvgfahrinfo.muenchen.R;

/**
 * View binding of res/layout/activity_end_of_life.xml, written as the view-binding generator writes
 * it (the build runs no generator).
 */
public final class ActivityEndOfLifeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button firstButton;
    @NonNull
    public final Button secondButton;

    private ActivityEndOfLifeBinding(@NonNull LinearLayout rootView, @NonNull Button firstButton,
            @NonNull Button secondButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEndOfLifeBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the layout params written on the root in the XML are not applied
        // until the caller adds the root to a container.
        return bind(inflater.inflate(R.layout.activity_end_of_life, null, false));
    }

    @NonNull
    public static ActivityEndOfLifeBinding bind(@NonNull View rootView) {
        // Searches the root's descendants for the id and gives null when no view has it.
        Button firstButton = ViewBindings.findChildViewById(rootView, R.id.firstButton);
        Button secondButton = ViewBindings.findChildViewById(rootView, R.id.secondButton);
        if (firstButton == null || secondButton == null) {
            throw new NullPointerException("Missing required view in activity_end_of_life");
        }
        // The cast requires the layout's root to be a LinearLayout; any other root type throws
        // ClassCastException here.
        return new ActivityEndOfLifeBinding((LinearLayout) rootView, firstButton, secondButton);
    }
}

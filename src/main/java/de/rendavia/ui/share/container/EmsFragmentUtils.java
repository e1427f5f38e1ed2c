package de.rendavia.ui.share.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import de.rendavia.ui.share.action.ActionKeys;

public class EmsFragmentUtils {

    /**
     * Called by fragments to find their fragment context. It will search in the parent hierarchy, starting with the
     * parent fragment (if any) and then the activity.
     *
     * @return the context that manages the fragment.
     */
    public static EmsFragmentContext getFragmentContext(Fragment fragment) {
        // A parent container takes precedence over the activity, so nested containers manage their
        // own children.
        Fragment parent = fragment.getParentFragment();
        while (parent != null) {
            if (parent instanceof EmsFragmentContainer) {
                return ((EmsFragmentContainer) parent).getEmsFragmentContext();
            }
            parent = parent.getParentFragment();
        }
        // Falls back to the host context; a host that does not implement EmsFragmentContainer
        // makes this cast throw.
        return ((EmsFragmentContainer) fragment.getContext()).getEmsFragmentContext();
    }

    /**
     * Returns a result for a fragment (via fragment target or activity result).
     *
     * @param fragment   the result fragment.
     * @param resultCode the result status code as in {@code onActivityResult()}.
     * @param data       the (optional) result intent.
     */
    public static void returnResult(Fragment fragment, int resultCode, Intent data) {
        // Nothing is delivered unless a target request code above zero was set.
        if (fragment.getTargetRequestCode() > 0) {
            // Carry the request data along with the result intent, creating one if needed.
            Bundle arguments = fragment.getArguments();
            if (arguments != null) {
                Parcelable requestData = arguments.getParcelable(ActionKeys.Extra.REQUEST_DATA);
                if (requestData != null) {
                    if (data == null) {
                        data = new Intent();
                    }
                    data.putExtra(ActionKeys.Extra.REQUEST_DATA, requestData);
                }
            }
            Fragment targetFragment = fragment.getTargetFragment();
            Activity fallbackTarget = fragment.getActivity();
            // The target fragment is preferred. The activity result is only set when there is no
            // target fragment, and nothing is delivered when both are null.
            if (targetFragment != null) {
                targetFragment.onActivityResult(fragment.getTargetRequestCode(), resultCode, data);
            } else if (fallbackTarget != null) {
                fallbackTarget.setResult(resultCode, data);
            }
        }
    }

}

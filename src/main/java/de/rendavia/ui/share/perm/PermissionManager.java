/*
 * Wraps Android runtime permission calls for one fragment. Checks use the fragment's context and
 * rationale queries use its activity. Requests go through the fragment itself with a fixed request
 * code, so the fragment receives the results.
 */
package de.rendavia.ui.share.perm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionManager {

    private final Activity mActivity;
    private final Fragment mFragment;
    private final int mRequestCode;
    private final Context mContext;

    public PermissionManager(Fragment fragment, int requestCode) {
        // Context and activity are captured once at construction, so the manager must be created
        // while the fragment is attached; otherwise both may be null.
        mContext = fragment.getContext();
        mActivity = fragment.getActivity();
        mFragment = fragment;
        mRequestCode = requestCode;
    }

    public int checkSelfPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission);
    }

    public boolean hasPermission(String permission) {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean shouldShowPermissionRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
    }

    public void requestPermissions(String[] permissions) {
        // Below API 23 nothing is requested, because permissions there are granted at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFragment.requestPermissions(permissions, mRequestCode);
        }
    }

}

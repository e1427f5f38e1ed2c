/*
 * Callback pair reporting a permission request's outcome by request code: granted, or a permission
 * rejected multiple times.
 */
package de.rendavia.ui.permissions;

public interface PermissionListener {

    void onPermissionRejectedMultipleTimes(String permission, int requestCode);

    void onPermissionGranted(int requestCode);

}

/*
 * Unchecked exception holding the names of missing permissions; the array is stored and returned
 * as passed, without copying.
 */
package de.rendavia.core.exception;

public class MissingPermissionException extends RuntimeException {

    private final String[] mPermissions;

    public MissingPermissionException(String... permissions) {
        mPermissions = permissions;
    }

    public String[] getPermissions() {
        return mPermissions;
    }
}

/*
 * Defines an argument key, prefixed with this interface's full name, that flags a finished
 * registration.
 */
package de.rendavia.ui.account;

public interface AccountContract {

    /**
     * Constants for arguments.
     */
    String EXTRA_REGISTER_SUCCESS = AccountContract.class.getName() + ".REGISTER_SUCCESS";

}

/*
 * Defines a public action string constant for the login state.
 */
package de.rendavia.core.share.pub;

public class PublicActions {
    public static final String ACTION_LOGIN_STATE = "de.rendavia.ems.LOGIN_STATE";
}

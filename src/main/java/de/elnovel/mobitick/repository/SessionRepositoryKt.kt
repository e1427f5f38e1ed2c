/*
 * Declares the shared-preference keys for stored session data such as username, user id, auth
 * token and login flags.
 */
package de.elnovel.mobitick.repository

private const val SHARED_PREF_USERNAME = "VALVINOR_USERNAME"

private const val SHARED_PREF_USERID = "VALVINOR_USERID"

private const val SHARED_PREF_AUTH_TOKEN = "VALVINOR_AUTH_TOKEN"

private const val SHARED_PREF_WAS_ALREADY_LOGGEDIN = "VALVINOR_WAS_ALREADY_LOGGEDIN"

private const val SHARED_PREF_SESSION_CHANGED = "VALVINOR_SESSION_CHANGED"

/*
 * Lists the codes that smtInit hands to its callback: success, seven errors, one warning and
 * unknown.
 */
package de.elnovel.mobitick.api

enum class MobitickSmtResultCode {
  SUCCESS,
  ERROR_ALREADY_INITIALIZED,
  ERROR_NOT_INITIALIZED,
  ERROR_GENERAL_ERROR,
  ERROR_LIBRARY_BUSY,
  ERROR_INVALID_PARAMETER,
  ERROR_NO_INTERNET_CONNECTION,
  ERROR_NETWORK_COMMUNICATION,
  WARNING_RELEASE_CERTIFICATE_ABOUT_TO_EXPIRE,
  UNKNOWN
}

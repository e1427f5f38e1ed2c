/*
 * Lists the server environments as a plain enum with two constants.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

enum class ServerEnvironment {
    K, P
}

/*
 * Holds a single flag that tells whether the wallet is enabled.
 */
package de.elnovel.mobitick.http

class WalletEnabledResponse(val enabled: Boolean)

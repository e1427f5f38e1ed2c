/*
 * Holds the heading, body and button texts a confirmation dialog shows.
 */
package de.elnovel.mobitick.view.confirm

interface ConfirmBuyDialogConfig {
    val title: String
    val message: String
    val button: String
}

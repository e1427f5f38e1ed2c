/*
 * Unchecked exception type that carries no message or cause of its own.
 */
package de.elnovel.mobitick.ui.screens.home.components.mytickets

class TransferError: RuntimeException()

/*
 * Message-less unchecked exception, a separate type that callers can catch apart from
 * TransferError.
 */
package de.elnovel.mobitick.ui.screens.home.components.mytickets

class TransferNoMoreFreeTransfersError: RuntimeException()

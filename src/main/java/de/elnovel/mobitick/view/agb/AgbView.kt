/*
 * Contract through which a presenter shows, closes or reports errors to the AGB view.
 */
package de.elnovel.mobitick.view.agb

interface AgbView {

    fun show()

    fun close()

    fun error(error: Throwable)
}

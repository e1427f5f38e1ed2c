/*
 * Exposes one fixed host-app value, shared process-wide through a singleton object.
 */
package app.valvinor

import de.elnovel.mobitick.http.HostAppDto

object HostAppHolder {
    val hostApp: HostAppDto = HostAppDto.MVG_FAHRINFO
}

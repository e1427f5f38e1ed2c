/*
 * Wraps one mutable download key as the body of a ticket download request.
 */
package de.elnovel.mobitick.http

class TicketDownloadRequest(
    var downloadKey: String
)

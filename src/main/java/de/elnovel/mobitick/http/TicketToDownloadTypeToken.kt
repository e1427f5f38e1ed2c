/*
 * A reusable token that names TicketToDownloadDto as a Gson deserialization target.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

class TicketToDownloadTypeToken : TypeToken<TicketToDownloadDto>()

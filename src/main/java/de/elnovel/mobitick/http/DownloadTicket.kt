package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Posts [body] to [url] on the IO dispatcher and reads the ticket to download. */
suspend fun downloadTicket(
    client: RestClient,
    url: String,
    body: Any?,
): TicketToDownloadDto = withContext(Dispatchers.IO) {
    // The anonymous subclass keeps TicketToDownloadDto visible to Gson at runtime; a plain generic
    // argument would be erased.
    client.exchange(HttpRequest.post(url, body), object : TypeToken<TicketToDownloadDto>() {})
}

package app.lines2

import app.api.ApiClient
import de.elnovel.mvgfahrinfo.muenchen.client.line.dto.Line

/**
 * The lines of the network: GET v2/lines.
 */
class LineFetcher : ApiClient() {

    fun fetchLines(): List<Line> = get("v2/lines", Array<Line>::class.java).toList()
}

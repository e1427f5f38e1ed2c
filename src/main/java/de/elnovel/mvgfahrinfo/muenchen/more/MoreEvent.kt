/*
 * Represents the three more-screen actions that MoreActionHandler dispatches.
 */
package de.elnovel.mvgfahrinfo.muenchen.more

import de.elnovel.mvgfahrinfo.muenchen.more.model.MoreItem

sealed class MoreEvent {
    class ItemEvent(val item: MoreItem) : MoreEvent()
    class InternalLinkEvent(url: String) : MoreEvent() {
        /**
         * Keeps only the part between "android=" and the next "|", for example
         * "x?android=tel:123|y" yields "tel:123".
         */
        val url: String = url.substringAfter("android=").substringBefore("|")
    }

    class UrlEvent(val url: String) : MoreEvent()
}

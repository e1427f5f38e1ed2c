/*
 * A sealed set of menu row kinds, each carrying string or drawable resource IDs and usually a
 * click callback, so a renderer can handle every kind in an exhaustive when. Separator is a
 * data-free singleton.
 */
package de.elnovel.mobitick.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

sealed class MenuItem {
    object Separator : MenuItem()
    /**
     * Only title is required, so a Text row without a callback has nothing to invoke.
     */
    class Text(
        @StringRes val title: Int,
        val text: String? = null,
        @StringRes val info: Int? = null,
        val loading: Boolean = false,
        val callback: (() -> Unit)? = null
    ) : MenuItem() {
        /**
         * Value-row form: version becomes text, with no info and no callback.
         */
        constructor(@StringRes title: Int, version: String?, isLoading: Boolean = false) :
            this(title, text = version, loading = isLoading)

        /**
         * Clickable form: subCaption becomes text and onClick the callback, while loading stays
         * false.
         */
        constructor(@StringRes caption: Int, subCaption: String?, onClick: () -> Unit) :
            this(caption, text = subCaption, callback = onClick)
    }

    class Radio(
        @StringRes val title: Int, @StringRes val info: Int? = null, val selected: Boolean, val callback: () -> Unit
    ) : MenuItem()

    class CollapsibleText(
        @StringRes val summary: Int, @StringRes val title: Int, @StringRes val text: Int
    ) : MenuItem()

    class Mail(
        val title: String,
        val callback: () -> Unit
    ) : MenuItem()


    class ExternalLink(
        @StringRes val title: Int, @StringRes val info: Int? = null, val text: String? = null, val callback: () -> Unit
    ) : MenuItem()
    class InternalLink(
        @StringRes val title: Int, @StringRes val info: Int? = null, val callback: () -> Unit
    ) : MenuItem()

    class IconButton(
        @StringRes val title: Int, @DrawableRes val icon: Int, @StringRes val info: Int? = null, val args: List<String> = listOf(), val callback: () -> Unit
    ) : MenuItem()

    /**
     * The callback receives the new enabled state, and the secondary constructor passes isChecked
     * as default with info left null.
     */
    class Switch(
        @StringRes val title: Int, val default: Boolean, @StringRes val info: Int? = null, val callback: (enabled: Boolean) -> Unit
    ) : MenuItem() {
        constructor(@StringRes caption: Int, isChecked: Boolean, onClick: (enabled: Boolean) -> Unit) :
            this(caption, isChecked, null, onClick)
    }

    /**
     * initZoneRange may be null, but onZonesChanged always receives a non-null ZoneRange.
     */
    class SeasonTicketZones(val initZoneRange: ZoneRange?, val onZonesChanged: (zoneRange: ZoneRange) -> Unit): MenuItem()

    class Caption(@StringRes val title: Int): MenuItem()
}

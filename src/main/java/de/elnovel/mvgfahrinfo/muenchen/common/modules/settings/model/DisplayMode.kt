/*
 * Lists the display mode choices: follow the system, light or dark.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.model

enum class DisplayMode { SYSTEM, LIGHT, DARK }

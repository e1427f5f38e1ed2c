/*
 * Subclassing Gson's TypeToken captures SettingsDto as a type object for deserialization.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

class SettingsTypeToken : TypeToken<SettingsDto>()

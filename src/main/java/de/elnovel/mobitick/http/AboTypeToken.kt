/*
 * Subclassing Gson's TypeToken captures AboDto as a type object for deserialization.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

class AboTypeToken : TypeToken<AboDto>()

/*
 * TypeToken subclass carrying InfoDto as the runtime decode target.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

class InfoPostTypeToken : TypeToken<InfoDto>()

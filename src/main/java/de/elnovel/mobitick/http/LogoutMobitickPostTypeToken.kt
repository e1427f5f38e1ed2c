/*
 * TypeToken subclass carrying Unit as the runtime decode target.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

class LogoutMobitickPostTypeToken : TypeToken<Unit>()

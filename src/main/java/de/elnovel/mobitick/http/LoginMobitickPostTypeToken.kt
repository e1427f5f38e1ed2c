/*
 * TypeToken subclass carrying AppSessionResponse as the runtime decode target.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

class LoginMobitickPostTypeToken : TypeToken<AppSessionResponse>()

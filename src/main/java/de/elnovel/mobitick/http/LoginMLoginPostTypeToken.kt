/*
 * TypeToken subclass carrying AppMLoginResponse as the runtime decode target.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

class LoginMLoginPostTypeToken : TypeToken<AppMLoginResponse>()

/*
 * TypeToken subclass carrying PrevalidateResponseDto as the runtime decode target.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

class PreAuthorizePurchasePostTypeToken : TypeToken<PrevalidateResponseDto>()

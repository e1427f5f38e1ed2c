/*
 * TypeToken subclass carrying PurchaseResponse as the runtime decode target.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

class PurchasePostTypeToken : TypeToken<PurchaseResponse>()

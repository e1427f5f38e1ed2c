/*
 * Gson TypeToken that keeps the List<UsersTicketDto> element type at runtime despite erasure.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

class HistoryItemsTypeToken : TypeToken<List<UsersTicketDto>>()

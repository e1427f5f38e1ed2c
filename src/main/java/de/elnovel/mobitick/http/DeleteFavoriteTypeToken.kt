/*
 * A reusable token that captures List<FavoriteDto> so Gson keeps the element type at runtime.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

class DeleteFavoriteTypeToken : TypeToken<List<FavoriteDto>>()

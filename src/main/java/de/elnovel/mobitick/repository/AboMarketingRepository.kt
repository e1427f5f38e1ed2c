/*
 * Loads the subscription marketing content from a raw JSON resource, reading and parsing it on the
 * IO dispatcher so callers on the main thread are not blocked.
 */
package de.elnovel.mobitick.repository

import android.content.Context
import com.google.gson.reflect.TypeToken
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.model.AboMarketingData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AboMarketingRepository(
  val context: Context,
) {
	private val jsonSerializer = Json()

	suspend fun all(): AboMarketingData = withContext(Dispatchers.IO) {
		context.resources.openRawResource(R.raw.marketing_abo).bufferedReader().use {
			jsonSerializer.fromJson(it.readText(), object : TypeToken<AboMarketingData>() {})
		}
	}
}

package de.elnovel.mobitick.repository

import android.content.Context
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.model.SoftwareLicensePackage
import com.google.gson.reflect.TypeToken
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Load list of software licenses from assets
 */
class SoftwareLicensesRepository {
    private val jsonSerializer = Json()

    private fun loadContent(context: Context, path: String): List<SoftwareLicensePackage> {
        // The asset is decoded as UTF-8 and read completely before it is parsed.
        return parse(InputStreamReader(context.assets.open(path), Charsets.UTF_8).use { it.readText() })
    }

    private fun parse(json: String): List<SoftwareLicensePackage> {
        return jsonSerializer.fromJson(
            json, object : TypeToken<List<SoftwareLicensePackage>>() {}
        )
    }

    /**
     * Digests the list of software licenses from the assets.
     *
     * @param context May be application context. Used to access to the assets.
     */
    suspend fun load(context: Context): List<SoftwareLicensePackage> {
        return withContext(Dispatchers.IO) {
            // The bundled static list comes first, followed by the list at
            // ValviNor.softwareLicenseAssetPath. If either asset is missing or
            // unparsable, the whole load fails.
            loadContent(context, "static_open_source_licenses.json")+
            loadContent(context, ValviNor.softwareLicenseAssetPath)
        }
    }
}

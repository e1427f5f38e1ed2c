/*
 * Looks up a string resource by id and build flavor, returning null when no such resource exists.
 * In a test flavor, id "help" resolves mt_link_help_test; any other flavor resolves
 * mt_link_help_default.
 */
package de.elnovel.mobitick.usecase

import android.content.Context
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.isFlavorTest

class GetUrlUseCase {

    val integrator = ValviNor.services.integratorAppScope

    fun execute(context: Context, id: String): String? {
        val env = if (integrator.appInfos.appFlavor.isFlavorTest()) "test" else "default"
        val resourceId = context.resources.getIdentifier(
            "mt_link_${id}_${env}",
            "string",
            context.packageName
        )
        // getIdentifier returns 0 when no string resource has that name.
        if (resourceId == 0) return null
        return context.getString(resourceId)
    }

}

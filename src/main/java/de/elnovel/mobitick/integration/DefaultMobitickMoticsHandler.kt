/*
 * Adapts MoticsIntegrator to the MobitickMoticsHandler interface by forwarding each call
 * unchanged. The integrator is built once per handler from the context, the environment's
 * isMoticsTestEnvironment flag and the error logger, so all methods of one handler share the same
 * integrator instance and the same test or production choice.
 */
package de.elnovel.mobitick.integration

import android.content.Context
import de.elnovel.mobitick.api.MobitickEnvironment
import de.elnovel.mobitick.api.MobitickMoticsHandler
import de.elnovel.mobitick.api.MobitickMoticsResult
import java.util.Date

class DefaultMobitickMoticsHandler(
    context: Context,
    mobitickEnvironment: MobitickEnvironment,
    logError: (exception: Exception) -> Unit
): MobitickMoticsHandler {
    private val moticsIntegrator = MoticsIntegrator(
        context,
        mobitickEnvironment.isMoticsTestEnvironment,
        logError
    )

    override fun moticsClientId(): String? {
        return moticsIntegrator.clientId
    }

    override fun moticsExpirationInfo(callback: (Date?) -> Unit) {
        moticsIntegrator.getExpirationDate(callback)
    }

    override fun moticsInit(callback: (MobitickMoticsResult) -> Unit) {
        moticsIntegrator.init { status ->
            callback(status)
        }
    }

    override fun moticsSign(static: ByteArray, timeOffset: Int): ByteArray? {
        return moticsIntegrator.sign(static, timeOffset)
    }

    override fun moticsVersion(callback: (String) -> Unit) {
        moticsIntegrator.getVersion(callback)
    }
}

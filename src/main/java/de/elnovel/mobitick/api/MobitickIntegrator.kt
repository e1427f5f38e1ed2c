package de.elnovel.mobitick.api

import de.elnovel.mobitick.model.GeoPosition

interface MobitickIntegrator {

  val appInfos: MobitickAppInfos


  /**
   * The result arrives through the callback, not as a return value.
   */
  fun smtInit(
    callback: (MobitickSmtResultCode) -> Unit
  )

  @Throws(InterruptedException::class)
  fun smtSign(data: ByteArray, timeOffset: Int): ByteArray

  @Throws(InterruptedException::class)
  fun smtClientId(): String

  /**
   * This may be null when no position is known, while the update callback only receives non-null
   * positions.
   */
  fun gpsPosition(): GeoPosition?

  fun onGpsPositionUpdate(callback: (GeoPosition) -> Unit)

  val positionPermissions: MobitickPermissions

  /**
   * Send email
   */
  fun sendEmail(subject: String, body: String, email: String)

  /**
   * Handle actions important for the integrator
   */
  fun requestAction(action: MobitickAction)

  /**
   * Send recorded exceptions to crashlytics
   */
  fun recordException(ex: Throwable, keys: Map<String, String>)

  /**
   * Enable Crashlytics (true/false)
   */
  var isCrashlyticsEnabled: Boolean

  /**
   * Get Tracking state
   */
  val isTrackingEnabled: Boolean

  fun onCartUpdate(count: Int)
}

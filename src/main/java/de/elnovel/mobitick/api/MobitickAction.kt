package de.elnovel.mobitick.api

/**
 * The class variants are not data classes, so two instances with the same id or JSON are still not
 * equal.
 */
sealed class MobitickAction {
  object LOGIN : MobitickAction()
  object REGISTER : MobitickAction()
  object LOGOUT : MobitickAction()
  object MAP : MobitickAction()
  object POSITION_PERMISSIONS : MobitickAction()
  class PROFILE(val userId: String) : MobitickAction()
  class PAYMENT(val userId: String) : MobitickAction()
  class PAYMENT_RECOVERABLE_ERROR(val recoveryJson: String) : MobitickAction()
  object BRIGHTNESS_MAX : MobitickAction()
  object BRIGHTNESS_RESTORE : MobitickAction()

  /**
   * If successfully bought something. Pass list of product group ids. If somehow there are no
   * product group ids, an empty list is fine aswell
   */
  class SUCCESSFULL_BUY(val productGroupIds: List<String>) : MobitickAction()
}

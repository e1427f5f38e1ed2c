/*
 * A callback object that takes no arguments; invoking it does nothing.
 */
package de.elnovel.mobitick.ui.screens.onboarding

object AppOnboardingLambda15Click : Function0<Unit> {
  override fun invoke() {
  }
}

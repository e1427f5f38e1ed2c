/*
 * A no-op amount callback that ignores its argument.
 */
package de.elnovel.mobitick.ui.components.stripes

internal val StripeCountPickerPreviewAction1 = { amount: Int -> Unit }

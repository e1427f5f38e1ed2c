/*
 * A no-op amount callback that ignores its argument.
 */
package de.elnovel.mobitick.ui.components.stripes

internal val StripeCountPickerPreviewAction2 = { amount: Int -> Unit }

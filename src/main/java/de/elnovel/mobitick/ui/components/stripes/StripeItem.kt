/*
 * Draws one square button of a stripe-count picker, plus its zero-amount variant. StripeItem reads
 * thresholds and the current selection from a StripeCountState and picks a StripeSectionColors
 * palette by amount. Within that palette it picks the disabled, selected or unselected colours.
 * The box reacts to taps only when the state allows purchasing that amount, and the caller's
 * onClick decides what a tap changes. NothingToValidateYet is StripeItem fixed at amount 0 with a
 * localized label, and a private preview lays out both kinds in a row.
 */
package de.elnovel.mobitick.ui.components.stripes

import android.annotation.SuppressLint
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.modifier.broderEnd
import de.elnovel.mobitick.view.product.attributes.strips.StripeCountState

/**
 * Amount 0 gives this button the nothing-to-validate palette, the full border and the label font
 * size in StripeItem; the extra horizontal padding comes from the theme.
 */
@Composable
fun NothingToValidateYet(
    state: StripeCountState,
    theme: StripeCountPickerTheme,
    currentSelectedItemIndex: Int? = null,
    onClick: () -> Unit,
) {
    StripeItem(
        text = stringResource(R.string.mt_consume_strips_consume_nothing),
        amount = 0,
        state = state,
        theme = theme,
        currentSelectedItemIndex = currentSelectedItemIndex,
        modifier = Modifier.padding(horizontal = theme.spacingNothingToValidate),
        onClick = onClick,
    )
}

/**
 * Preview only: every button shares one sample state and the theme flag alternates, so
 * neighbouring buttons show both theme variants.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
private fun StripeCountPickerPreview() {
    val state = StripeCountState(
        14,
        10,
        (0..14).toList(),
        0,
        -1,
        2,
        ProductConsumerDto.ERWACHSENER,
        "",
    )

    MTTheme {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier
                .background(MTTheme.colors.secondaryLightest),
        ) {
            NothingToValidateYet(
                state = state,
                theme = stripeCountPickerTheme(true),
                onClick = {},
            )
            StripeItem(
                text = "1",
                amount = 1,
                state = state,
                theme = stripeCountPickerTheme(false),
                onClick = {},
            )
            StripeItem(
                text = "2",
                amount = 2,
                state = state,
                theme = stripeCountPickerTheme(true),
                onClick = {},
            )
            StripeItem(
                text = "3",
                amount = 3,
                state = state,
                theme = stripeCountPickerTheme(false),
                onClick = {},
            )
            StripeItem(
                text = "4",
                amount = 4,
                state = state,
                theme = stripeCountPickerTheme(true),
                onClick = {},
            )
        }
    }
}

/**
 * text is only the label; amount drives the palette, the selected look and whether a tap is
 * enabled. A non-null currentSelectedItemIndex replaces state.selected as the selection.
 */
@Composable
fun StripeItem(
    text: String,
    amount: Int,
    state: StripeCountState,
    theme: StripeCountPickerTheme,
    currentSelectedItemIndex: Int? = null,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // When false, the button gets the disabled colours and both clickable modifiers are turned
    // off.
    val isPurchaseNumberAllowed = state.canPurchaseStripeAmount(amount)

    // Checks run from the top, so with buyNewStripeCardAfterAmount 10 and
    // buySecondNewStripeCardAfterAmount 14, amount 16 takes the second-card palette, 12 the
    // new-card palette and 5 the default; the higher threshold must be tested first or it would
    // never be reached.
    val nothingToValidateSection = when {
        amount == 0 -> theme.nothingToValidateSection
        amount >= state.buySecondNewStripeCardAfterAmount -> theme.newSecondCardSection
        amount >= state.buyNewStripeCardAfterAmount -> theme.newCardSection
        else -> theme.defaultSection
    }

    val selectedStripeCount = currentSelectedItemIndex ?: state.selected
    // Every amount up to the current selection is shown as selected
    val stripeCountButtonColor = when {
        // Disabled wins over selection, so an amount the state forbids never looks selected.
        !isPurchaseNumberAllowed -> nothingToValidateSection.disabled
        amount == 0 && selectedStripeCount == 0 -> nothingToValidateSection.selected
        // With selection 3, amounts 1, 2 and 3 are selected and 0 is not; with selection 0 the
        // range is empty and only the zero button is selected.
        amount in 1..selectedStripeCount -> nothingToValidateSection.selected
        else -> nothingToValidateSection.unselected
    }

    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .clickable(enabled = isPurchaseNumberAllowed, onClick = { onClick() })
            .padding(
                top = 28.dp,
                bottom = 28.dp,
            )
            .size(STRIPE_PICKER_BUTTON_SIZE, STRIPE_PICKER_BUTTON_SIZE)
            .background(color = stripeCountButtonColor.background)
            .let {
                // The zero button is outlined on all sides, while numbered buttons get only
                // broderEnd, both in the chosen border colour.
                if (amount == 0) {
                    it.border(BorderStroke(1.dp, stripeCountButtonColor.border))
                } else {
                    it.broderEnd(stripeCountButtonColor.border)
                }
            }
            .clickable(enabled = isPurchaseNumberAllowed, onClick = { onClick() }),
    ) {
        // The zero button shows a text label rather than a number, so it uses the theme's label
        // size.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 4.dp),
            fontSize = if (amount == 0) theme.labelFontSize else theme.fontSize,
            color = stripeCountButtonColor.text,
            textAlign = TextAlign.Center,
        )
    }
}

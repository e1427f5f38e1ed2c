/*
 * Formats a price as a currency string. The locale is either passed in directly or taken from the
 * Android context's configuration, and both entry points share one formatter builder.
 */
package de.rendavia.common;

import android.content.Context;
import android.content.res.Configuration;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class FormatUtils
{
    @SuppressWarnings("WeakerAccess") // is public API
    public static String formatPrice(Context context, BigDecimal price, Currency currency)
    {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = LanguageUtils.getDefault(configuration);
        NumberFormat formatter = getFormatter(currency, locale);
        return formatter.format(price);
    }


    public static String formatPrice(Locale locale, BigDecimal price, Currency currency)
    {
        NumberFormat formatter = getFormatter(currency, locale);
        return formatter.format(price);
    }

    private static NumberFormat getFormatter(Currency currency, Locale locale)
    {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);
        // setCurrency overrides the locale's own currency, so a German locale can print a USD
        // amount with German separators.
        numberFormat.setCurrency(currency);

        // Setting both bounds to the currency's default digits fixes the number of decimals. For
        // EUR, 12.5 prints two decimals; for JPY, 1234.56 is rounded to no decimals.
        int fractionDigits = currency.getDefaultFractionDigits();
        numberFormat.setMinimumFractionDigits(fractionDigits);
        numberFormat.setMaximumFractionDigits(fractionDigits);
        return numberFormat;
    }
}

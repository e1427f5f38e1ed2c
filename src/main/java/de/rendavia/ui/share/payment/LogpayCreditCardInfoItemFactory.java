/*
 * Turns a credit card payment's property map into an item for the payment list. createItem reads
 * the card type, the trailing digits and a four-character YYMM expiry from fixed property keys.
 * From these it derives the label, the masked number, the localized expiry text, the icon path and
 * an expired flag. The expired flag compares the expiry against the injected TimeSource rather
 * than the system clock.
 */
package de.rendavia.ui.share.payment;

import android.content.Context;

import de.rendavia.common.SafeUtils;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.model.payment.base.PaymentData;
import de.rendavia.core.model.paymentlist.PaymentInfoItem;
import de.rendavia.core.payment.base.PaymentInfoItemFactory;
import de.rendavia.ems.ui.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class LogpayCreditCardInfoItemFactory implements PaymentInfoItemFactory {

    /**
     * Maps card type strings, as stored in the properties, to icon names; several spellings share
     * one icon, and the map cannot be changed after class initialization.
     */
    private static final Map<String,String> ICON_IDENT_FOR_TYPE;

    static {
        Map<String, String> iconIdentForType = new HashMap<>();
        iconIdentForType.put("Eurocard / Mastercard", "mastercard");
        iconIdentForType.put("Mastercard", "mastercard");
        iconIdentForType.put("VISA", "visa");
        iconIdentForType.put("AMEX", "amex");
        iconIdentForType.put("American Express", "amex");
        iconIdentForType.put("AmericanExpress", "amex");

        ICON_IDENT_FOR_TYPE = Collections.unmodifiableMap(iconIdentForType);
    }

    private final Context mContext;
    private final TimeSource mTimeSource;

    @Inject
    LogpayCreditCardInfoItemFactory(Context context, TimeSource timeSource) {
        mContext = context;
        mTimeSource = timeSource;
    }

    @Override
    public PaymentInfoItem createItem(PaymentData data) {
        String number = SafeUtils.safe(data.getProperties().get("com.ts.logpay.credit.card.ken.reply.digits"));
        String type = getTypeText(data);
        String identityText = formatCardNumber(number);
        String typeText = type;
        // The expiry text is put into a localized string resource; a field that is not four
        // characters long yields the empty string here.
        String expDateLabel = mContext.getString(R.string.ems_eos_credit_card_expiration_date, getExpiryDateText(data));
        String description = expDateLabel;
        return PaymentInfoItem.builder()
                .paymentId(data.getUid())
                .method(data.getMethod())
                .typeText(typeText)
                .identityText(identityText)
                .description(description)
                .iconAssetIdent(getIconAssetIdent(data))
                .expired(isExpired(data))
                .build();
    }

    private boolean isExpired(PaymentData data) {
        String expDateField = SafeUtils.safe(data.getProperties().get("com.ts.logpay.credit.card.ken.reply.expDate"));
        // A field that is not exactly four characters long, has non-numeric parts, or has a month
        // outside 1 to 12 counts as not expired; it does not throw.
        if (expDateField.length() != 4) {
            return false;
        }
        String yearStr = expDateField.substring(0, 2);
        String monthStr = expDateField.substring(2);
        int year;
        int month;
        try {
            year = Integer.parseInt(yearStr);
            month = Integer.parseInt(monthStr);
            if (month <= 0 || month > 12) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }

        // Two-digit years pivot at 50, so 49 becomes 2049 and 50 becomes 1950.
        year += (year < 50 ? 2000 : 1900);

        // Calendar months start at zero, hence month - 1. Adding one month gives midnight on the
        // first day of the next month in the default time zone, and December rolls into the next
        // year. The card therefore stays valid through its whole expiry month.
        Calendar validUntil = new GregorianCalendar(year, month - 1, 1);
        validUntil.add(Calendar.MONTH, 1);
        long validUntilMillis = validUntil.getTimeInMillis();

        long nowMillis = mTimeSource.getEpochMillis();

        return nowMillis >= validUntilMillis;
    }

    private String getIconAssetIdent(PaymentData data) {
        String type = data.getProperties().get("com.ts.logpay.credit.card.ken.reply.type");
        // If the type is missing, including null because this path skips SafeUtils.safe, or if it
        // is unknown, the generic "cc" icon is used.
        String iconName = ICON_IDENT_FOR_TYPE.get(type);
        if (iconName == null) {
            iconName = "cc";
        }
        return "icons/payment/" + iconName + ".png";
    }

    private String getTypeText(PaymentData data) {
        String type = SafeUtils.safe(data.getProperties().get("com.ts.logpay.credit.card.ken.reply.type"));
        if ("Eurocard / Mastercard".equals(type)) {
            return "Mastercard";
        } else {
            return type;
        }
    }

    private String getExpiryDateText(PaymentData data) {
        String expDateField = SafeUtils.safe(data.getProperties().get("com.ts.logpay.credit.card.ken.reply.expDate"));
        if (expDateField.length() != 4) {
            return "";
        }
        String year = expDateField.substring(0, 2);
        String month = expDateField.substring(2);
        // The stored YYMM order is swapped to MM/YY for display, so "2612" gives "12/26".
        return month + "/" + year;
    }

    private String formatCardNumber(String tail) {
        StringBuilder sb = new StringBuilder();
        // Stars pad the tail toward 16 characters, with at most 5 stars. "1234" gets 5 stars, a
        // 12-digit tail gets 4, and a tail of 16 or more digits gets none because a count of zero
        // or below skips the loop.
        int starCount = 16 - tail.length();
        starCount = Math.min(5, starCount);
        for (int i = 0; i < starCount; i++) {
            sb.append("*");
        }
        sb.append(tail);
        return sb.toString();
    }

}

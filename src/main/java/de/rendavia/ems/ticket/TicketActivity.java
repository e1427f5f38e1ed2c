/*
 * Shows one purchased ticket, looked up by the order item id in the launching intent, and drives
 * several timed UI loops on one Handler. onCreate injects dependencies, binds the views and
 * observes the view model's LiveData for ticket content, barcode, token quantity, validity text
 * and errors, and onStart asks the view model to present the ticket. Each ticket emission fills
 * the views and starts a per-second counter of the ticket's age. Just over a minute after purchase
 * the counter hands over to a clock and a moving dot, each shown only if its build flag is set. A
 * new barcode schedules a refresh five seconds later, and a sliding security image starts once the
 * purchase is older than an injected threshold; onPause removes all six posted runnables and
 * onResume restarts them.
 */
package de.rendavia.ems.ticket;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import de.rendavia.common.FormatUtils;
import de.rendavia.common.SafeUtils;
import de.rendavia.common.ThrowableUtils;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.client.ClientConfig;
import de.rendavia.core.client.injector.ComponentTarget;
import de.rendavia.core.model.ticket.VdvTicketContent;
import de.rendavia.ems.ui.BuildConfig;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.di.ticket.TicketActivityComponent;
import de.rendavia.ui.share.dialog.ThemeDialog;
import de.rendavia.ui.ticket.Base64BitmapHelper;
import de.rendavia.ui.ticket.VdvTicketViewModel;

import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Clicks on the scroll container toggle screen brightness, and the ComponentTarget side lets the
 * static injector build this activity's component before field injection.
 */
public class TicketActivity extends AppCompatActivity implements View.OnClickListener, ComponentTarget<TicketActivityComponent.Builder> {

    /**
     * Long with the order item id of the ticket.
     */
    public static final String EXTRA_ORDER_ITEM_ID = TicketActivity.class.getName() + ".ORDER_ITEM_ID";
    /**
     * Duration of one sweep of the security image; with REVERSE and INFINITE repeat, one full
     * out-and-back cycle takes 6000 ms.
     */
    public static final long ANIMATION_LOOP_MS = 3000;
    /**
     * Wait after each barcode emission before trying to scroll the buy-before-ride hint into view.
     */
    private static final long BUY_BEFORE_RIDE_DELAY = 500L;
    /**
     * Every date and time on screen is formatted in this fixed zone, whatever the device's zone
     * is.
     */
    private static final TimeZone TIME_ZONE = TimeZone.getTimeZone("Europe/Berlin");
    private static final String DATE_PATTERN = "dd.MM.yyyy";
    private static final String TIME_PATTERN = "HH:mm:ss";
    /**
     * Delay from a new barcode, or from onResume with a barcode already shown, until the view
     * model is asked for a fresh one.
     */
    private static final long TICKET_REFRESH_DELAY = 5000;
    /**
     * Index of the blue dot's position, cycled through 0..5 by mDotRunnable and read by updateDot.
     */
    private int mDotCounter = 0;

    private TextView mTicketId;
    private TextView mTicketIdBold;
    private TextView mTicketValidityDate;
    private TextView mTicketHolder;
    private TextView mTicketName;
    private TextView mTicketPassengerType;
    private TextView mTicketValidityArea;
    private TextView mTicketStartPoint;
    private TextView mTicketValidityDateBold;
    private TextView mTicketValidityDuration;
    private TextView mTicketTotalPrice;
    private TextView mTicketSellDate;
    private FrameLayout mTicketClockContainer;
    private TextView mTicketClock;
    private TextView mTicketTariffInfo;
    private TextView mTicketUsageInfo;
    private TextView mBarcodeErrorText;

    private ImageView mTicketLogoLeft;
    private ImageView mTicketLogoRight;
    private ImageView mTicketLogoDynamic;
    private ImageView mTicketBarcode;
    private ImageView mTicketSignature;
    private ImageView mAnimationSecurityImage;
    private View mAnimationSecurityImageContainer;
    private TextView mIssuedBy;
    private TextView mTicketBuyBeforeRideHint;

    private View mContainer;
    private ScrollView mScrollView;

    private View mDotLayout;
    private View mDot1;
    private View mDot2;
    private View mBlueDot;
    private Dialog mErrorDialog;
    private Handler mHandler;
    /**
     * Last barcode shown, compared by reference in showBarcode so only a different drawable
     * restarts the refresh timer; non-null makes onResume reschedule the refresh.
     */
    private Drawable mBarcodeDrawable;
    /**
     * Set after the first scroll to the hint and never cleared, so the scroll happens at most once
     * per activity instance.
     */
    private boolean hasScrolledToHint;

    @Inject
    ViewModelProvider.Factory vmFactory;
    private VdvTicketViewModel viewModel;

    @Inject
    TimeSource mTimeSource;

    @Inject
    Base64BitmapHelper mBase64BitmapHelper;

    /**
     * Added to the buy time to get the moment the security image animation starts, see
     * checkAnimationState.
     */
    @Inject
    @Named("ticket_validitythreshold_ms")
    long mValidityThresholdMs;

    /**
     * When false, the animation container is hidden and no animation is scheduled.
     */
    @Inject
    @Named("has_ticket_mvg_animation")
    boolean mHasTicketMvgAnimation;

    @Override
    public void setupComponent(TicketActivityComponent.Builder builder) {
        // Hands this activity to the component builder so the built component can provide
        // activity-scoped objects.
        builder.activity(this);
    }

    private void injectThis() {
        // Must run before the view model lookup below, which reads the injected vmFactory.
        ClientConfig.getStaticInjector().inject(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        injectThis();
        viewModel = ViewModelProviders.of(this, vmFactory).get(VdvTicketViewModel.class);

        setContentView(R.layout.ems_eos_ticket_vdv);

        mContainer = findViewById(R.id.container);
        mScrollView = findViewById(R.id.scrollView);
        mTicketId = findViewById(R.id.tv_ticketId);
        mTicketIdBold = findViewById(R.id.tv_ticketIdBold);
        mTicketValidityDate = findViewById(R.id.tv_ticketValidityDate);
        mTicketHolder = findViewById(R.id.tv_ticketHolder);
        mTicketName = findViewById(R.id.tv_ticketName);
        mTicketPassengerType = findViewById(R.id.tv_ticketPassengerType);
        mTicketValidityArea = findViewById(R.id.tv_ticketvalidityArea);
        mTicketStartPoint = findViewById(R.id.tv_ticketStartPoint);
        mTicketValidityDateBold = findViewById(R.id.tv_ticketDateBold);
        mTicketValidityDuration = findViewById(R.id.tv_validityDuration);
        mTicketTotalPrice = findViewById(R.id.tv_ticketPrice);
        mTicketSellDate = findViewById(R.id.tv_ticketSellDate);
        mTicketClockContainer = findViewById(R.id.ticketClockContainer);
        mTicketClock = findViewById(R.id.tv_ticketClock);
        mTicketLogoLeft = findViewById(R.id.iv_ticketLogoLeft);
        mTicketLogoRight = findViewById(R.id.iv_ticketLogoRight);
        mTicketLogoDynamic = findViewById(R.id.iv_ticketLogoDynamic);
        mTicketBarcode = findViewById(R.id.iv_ticketBarcode);
        mAnimationSecurityImageContainer = findViewById(R.id.mvgAnimationImageContainer);
        mAnimationSecurityImage = findViewById(R.id.mvgAnimationImage);
        mBarcodeErrorText = findViewById(R.id.barcodeErrorText);
        mTicketSignature = findViewById(R.id.iv_ticketSecurityImage);
        mTicketTariffInfo = findViewById(R.id.tv_ticketTariffInfo);
        mTicketUsageInfo = findViewById(R.id.tv_ticketUsageInfo);
        mTicketBuyBeforeRideHint = findViewById(R.id.tv_buy_ticket_before_ride_hint);
        mDotLayout = findViewById(R.id.rl_dots);
        mDot1 = findViewById(R.id.iv_dot1);
        mDot2 = findViewById(R.id.iv_dot2);
        mBlueDot = findViewById(R.id.iv_blueDot);
        mIssuedBy = findViewById(R.id.tv_issuedBy);

        // The sweep distance depends on measured widths, so every layout change reschedules or
        // restarts the animation with the new sizes.
        mAnimationSecurityImage.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            checkAnimationState();
        });
        findViewById(R.id.scroll_container).setOnClickListener(this);

        mHandler = new Handler();
        // The barcode value is shown even when the data carries an error, and the error text is
        // then added below it.
        viewModel.getBarcode().observe(this, data -> {
            showBarcode(data.getValue());
            if (data.isError()) {
                showBarcodeError(data.getThrowable());
            }
        });
        viewModel.getTicketContent().observe(this, this::showTicket);
        // A null quantity counts as 0; the price and sell/redeem lines are only redrawn once
        // ticket content exists.
        viewModel.getTokenQuantity().observe(this, qty -> {
            VdvTicketContent ticket = viewModel.getTicketContent().getValue();
            if (ticket != null) {
                updateRedeemText(ticket, SafeUtils.safe(qty, 0));
            }
        });
        viewModel.getValidityDurationText().observe(this, text -> {
            mTicketValidityDuration.setText(text);
            mTicketValidityDuration.setVisibility(text != null ? View.VISIBLE : View.GONE);
        });
        // A non-null error replaces any open dialog with a new one; a null error closes the open
        // dialog.
        viewModel.getTicketError().observe(this, throwable -> {
            if (throwable != null) {
                showTicketError();
            } else if (mErrorDialog != null) {
                mErrorDialog.dismiss();
                mErrorDialog = null;
            }
        });
        viewModel.getBarcodeError().observe(this, this::showBarcodeError);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A missing extra yields -1, which is passed to the view model unchanged.
        final long orderItemId = getIntent().getLongExtra(EXTRA_ORDER_ITEM_ID, -1);
        viewModel.presentTicketByOrderItemId(orderItemId);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loops are restarted only if a ticket is already loaded; removing pending callbacks first
        // keeps them from running twice, and the counter step then chooses between counter and
        // clock/dot.
        if (viewModel.getTicketContent().getValue() != null) {
            mHandler.removeCallbacks(mCounterRunnable);
            mHandler.removeCallbacks(mClockRunnable);
            mHandler.removeCallbacks(mDotRunnable);
            mCounterRunnable.run();
        }
        // Barcode refresh resumes only if a barcode was shown before the pause.
        if (mBarcodeDrawable != null) {
            mHandler.removeCallbacks(mSecureTicketRefreshRunnable);
            mHandler.postDelayed(mSecureTicketRefreshRunnable, TICKET_REFRESH_DELAY);
        }

        checkAnimationState();
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog so its window does not outlive the activity.
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
            mErrorDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops every timer loop while not visible. They restart in onResume, when a ticket is
        // shown again or when checkAnimationState runs.
        mHandler.removeCallbacks(mDotRunnable);
        mHandler.removeCallbacks(mCounterRunnable);
        mHandler.removeCallbacks(mClockRunnable);
        mHandler.removeCallbacks(mStartAnimationRunnable);
        mHandler.removeCallbacks(mSecureTicketRefreshRunnable);
        mHandler.removeCallbacks(mShowBuyBeforeRideHint);

        super.onPause();
    }

    private void showTicket(VdvTicketContent ticket) {
        mContainer.setVisibility(View.VISIBLE);

        // Both ticket id variants share one visibility, driven by whether the ticket has an id.
        mTicketId.setVisibility(ticket.getTicketId() != null ? View.VISIBLE : View.GONE);
        mTicketIdBold.setVisibility(ticket.getTicketId() != null ? View.VISIBLE : View.GONE);

        if (ticket.getTicketId() != null) {
            mTicketId.setText(getString(R.string.ems_eos_ticket_vdv_ticket_id, ticket.getTicketId()));
            mTicketIdBold.setText(ticket.getTicketId());
        }

        if (ticket.getValidityStartTime() != null && ticket.getValidityStopTime() != null) {

            String validityDateText = generateValidityDate(ticket.getValidityStartTime(), ticket.getValidityStopTime());

            // The variants with and without ticketId are displayed at the same time.
            mTicketValidityDate.setText(validityDateText);
            mTicketValidityDateBold.setText(validityDateText);
            // Again the variants with and without ticketId
            mTicketValidityDate.setVisibility(View.VISIBLE);
            mTicketValidityDateBold.setVisibility(View.VISIBLE);
        } else {
            // Again the variants with and without ticketId
            mTicketValidityDate.setVisibility(View.GONE);
            mTicketValidityDateBold.setVisibility(View.GONE);
        }

        // Holder, name and area are set even when null, which leaves the views empty rather than
        // hidden.
        mTicketHolder.setText(ticket.getTicketHolder());

        mTicketName.setText(ticket.getTicketName());

        // Show the passengerType only if there is one
        if (ticket.getPassengerType() != null) {
            mTicketPassengerType.setText(ticket.getPassengerType());
            mTicketPassengerType.setVisibility(View.VISIBLE);
        }

        mTicketValidityArea.setText(ticket.getValidityArea());

        // If there is no startPoint hide the textview
        if (ticket.getStartPointName() != null) {
            // Builds "name, region", or just the name when no region is given.
            StringBuilder startPointRegion = new StringBuilder();
            startPointRegion.append(ticket.getStartPointName());
            if (ticket.getStartPointRegion() != null) {
                startPointRegion.append(", ").append(ticket.getStartPointRegion());
            }
            mTicketStartPoint.setText(startPointRegion);
            mTicketStartPoint.setVisibility(View.VISIBLE);
        } else {
            mTicketStartPoint.setText(null);
            mTicketStartPoint.setVisibility(View.GONE);
        }

        // Renders price and sell line with the current token quantity, 0 when none is known yet.
        updateRedeemText(ticket, SafeUtils.safe(viewModel.getTokenQuantity().getValue(), 0));

        String logoMvg = ticket.getLogos() == null ? null : ticket.getLogos().getMvg();
        String logoMvv = ticket.getLogos() == null ? null : ticket.getLogos().getMvv();

        // The first logo fills the left slot and the animated security image, the second the right
        // slot; INVISIBLE keeps their space in the layout when a logo is missing.
        setBase64Image(mTicketLogoLeft, logoMvg, View.INVISIBLE);
        setBase64Image(mTicketLogoRight, logoMvv, View.INVISIBLE);
        setBase64Image(mAnimationSecurityImage, logoMvg, View.INVISIBLE);
        // Only when both specific logos are missing does the generic logo fill the left slot and
        // the dynamic slot; otherwise the dynamic slot is removed.
        if (logoMvg == null && logoMvv == null) {
            String logoGeneric = ticket.getLogos() == null ? null : ticket.getLogos().getLogo();
            setBase64Image(mTicketLogoLeft, logoGeneric, View.INVISIBLE);
            setBase64Image(mTicketLogoDynamic, logoGeneric, View.INVISIBLE);
        } else {
            mTicketLogoDynamic.setVisibility(View.GONE);
        }

        //Set security image
        setBase64Image(mTicketSignature, ticket.getSecurityImage(), View.GONE);
        // Usage info takes no space when the ticket has none.
        mTicketUsageInfo.setVisibility(ticket.getUsageInfo() == null ? View.GONE : View.VISIBLE);
        mTicketUsageInfo.setText(ticket.getUsageInfo());
        mTicketTariffInfo.setText(ticket.getTariffInfo());
        mIssuedBy.setText(ticket.getVendorText());

        //start dot or clock counter
        mHandler.removeCallbacks(mCounterRunnable);
        // Removing pending callbacks before the new run keeps repeated ticket emissions from
        // stacking parallel loops.
        mHandler.removeCallbacks(mClockRunnable);
        mHandler.removeCallbacks(mStartAnimationRunnable);

        // Runs the first counter step at once; it reschedules itself or switches to the clock and
        // dot.
        mCounterRunnable.run();

        checkAnimationState();
    }

    /**
     * Redraws price and sell line together because both depend on the token quantity; without a
     * buy date the sell line is hidden.
     */
    private void updateRedeemText(@NonNull VdvTicketContent ticket, int tokenQuantity) {
        mTicketTotalPrice.setText(getTicketPrice(ticket, tokenQuantity));
        if (ticket.getBuyDate() != null) {
            String buyDateTime = getFormattedDateTimeString(ticket.getBuyDate());
            String sellRedeemText = getSellRedeemText(tokenQuantity, buyDateTime);
            mTicketSellDate.setText(sellRedeemText);
            mTicketSellDate.setVisibility(View.VISIBLE);
        } else {
            mTicketSellDate.setVisibility(View.GONE);
        }
    }

    /**
     * A positive token quantity selects the redeem wording, otherwise the sell wording, both
     * filled with the buy date and time.
     */
    private String getSellRedeemText(int tokenQuantity, @NonNull String buyDateTime) {
        String sellRedeemText;
        if (tokenQuantity > 0) {
            sellRedeemText = getString(R.string.ems_eos_ticket_vdv_ticket_redeem_date, buyDateTime);
        } else {
            sellRedeemText = getString(R.string.ems_eos_ticket_vdv_ticket_sell_date, buyDateTime);
        }
        return sellRedeemText;
    }

    /*
    Returns the price of the ticket.
    If a token quantity is set, the price displayed is the ticketcount
    otherwise the displayed number is the real price
     */
    private String getTicketPrice(@NonNull VdvTicketContent ticket, int tokenQuantity) {
        // For example a quantity of 3 picks the plural string for 3; with 0 the total price is
        // formatted for German locale, so the ticket's currency must be a code
        // Currency.getInstance accepts.
        final String price;
        if (tokenQuantity > 0) {
            final int ticketCount = tokenQuantity;
            price = getResources().getQuantityString(R.plurals.ems_eos_ticket_vdv_ticket_price_token,
                    ticketCount,
                    ticketCount);
        } else {
            final String localizedPrice = FormatUtils.formatPrice(Locale.GERMANY,
                    ticket.getTotalPrice(),
                    Currency.getInstance(ticket.getCurrency()));
            price = getString(R.string.ems_eos_ticket_vdv_ticket_price, localizedPrice);
        }
        return price;
    }

    private void showTicketError() {
        // Any open dialog is dropped from the field and dismissed before a new one is shown, so
        // only one error dialog is tracked.
        if (mErrorDialog != null) {
            final Dialog d = mErrorDialog;
            mErrorDialog = null;
            d.dismiss();
        }
        // OK cancels the dialog, and cancelling by any means finishes the activity.
        mErrorDialog = new ThemeDialog.Builder(this)
                .setTitle(R.string.ems_title_error)
                .setMessage(R.string.ems_eos_product_ticket_not_valid)
                .setPositiveButton(R.string.ems_btn_ok, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> finish())
                .show();
    }

    private void showBarcode(final Drawable barcodeDrawable) {
        // Only a different drawable resets the 5 s refresh; re-emitting the same drawable leaves
        // the pending refresh alone.
        if (mBarcodeDrawable != barcodeDrawable) {
            mBarcodeDrawable = barcodeDrawable;
            mHandler.removeCallbacks(mSecureTicketRefreshRunnable);

            mTicketBarcode.setImageDrawable(barcodeDrawable);
            mTicketBarcode.setVisibility(View.VISIBLE);

            mHandler.postDelayed(mSecureTicketRefreshRunnable, TICKET_REFRESH_DELAY);
        }

        // Posted on every emission, but focusBuyBeforeRideHint scrolls only once.
        mHandler.postDelayed(mShowBuyBeforeRideHint, BUY_BEFORE_RIDE_DELAY);
    }

    private void showBarcodeError(Throwable throwable) {
        // Logs even when throwable is null; the error text is shown only for a non-null throwable.
        Log.e(TicketActivity.class.getSimpleName(), "barcode error", throwable);
        if (throwable != null) {
            mBarcodeErrorText.setText(getString(R.string.ems_eos_ticket_barcode_error, ThrowableUtils.formatMessage(throwable)));
        }
        mBarcodeErrorText.setVisibility(throwable == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(final View v) {
        toggleBrightness();
    }

    private void toggleBrightness() {
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // A negative screenBrightness means the window follows the system setting, so the toggle
        // switches between full brightness 1.0 and the system value -1.
        if (layout.screenBrightness < 0) {
            layout.screenBrightness = 1.0f;
        } else {
            layout.screenBrightness = -1f;
        }
        getWindow().setAttributes(layout);
    }

    private String getFormattedDateTimeString(@NonNull Date date) {
        // Produces "dd.MM.yyyy, HH:mm:ss" in the Berlin zone, with date and time joined by a
        // comma.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.GERMAN);
        dateFormat.setTimeZone(TIME_ZONE);

        final SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_PATTERN, Locale.GERMAN);
        timeFormat.setTimeZone(TIME_ZONE);

        return dateFormat.format(date) + ", " + timeFormat.format(date);
    }

    private String generateValidityDate(@NonNull Date validityFrom, @NonNull Date validityUntil) {
        final String validityFromFormated = getFormattedDateTimeString(validityFrom);
        final String validityUntilFormated = getFormattedDateTimeString(validityUntil);

        // Both ends use the same date-time format before being inserted into the validity string.
        return getString(R.string.ems_eos_ticket_vdv_validity_ticket_date, validityFromFormated, validityUntilFormated);
    }

    private void doCounterStep() {
        final long diffMs = getTicketAge();
        // The counter phase lasts while the ticket age is below 61000 ms, so the display can reach
        // 01:00 before switching.
        if (diffMs < DateUtils.MINUTE_IN_MILLIS + DateUtils.SECOND_IN_MILLIS) {
            updateCounter(diffMs);

            // Aligns the next tick to the next whole second of ticket age: an age of 12300 ms
            // shows 00:12 and waits 1000 - 300 = 700 ms.
            final long delay = (DateUtils.SECOND_IN_MILLIS - diffMs % DateUtils.SECOND_IN_MILLIS);
            mHandler.postDelayed(mCounterRunnable, delay);
        } else {
            mTicketBuyBeforeRideHint.setVisibility(View.GONE);
            // After the counter phase, build flags decide whether the clock and the dot row are
            // shown.
            mTicketClockContainer.setVisibility(BuildConfig.USE_VALIDATION_CLOCK ? View.VISIBLE : View.GONE);
            mDotLayout.setVisibility(BuildConfig.USE_VALIDATION_DOTS ? View.VISIBLE : View.GONE);
            mHandler.removeCallbacks(mCounterRunnable);

            mClockRunnable.run();
            // updateDot posts mDotRunnable, which starts the self-repeating dot loop.
            updateDot();
        }
    }

    private Runnable mCounterRunnable = this::doCounterStep;

    private Runnable mClockRunnable = this::updateClock;

    private void updateClock() {
        // Shows the current time, not the remaining time, once per second until the ticket's stop
        // time has passed.
        VdvTicketContent ticket = viewModel.getTicketContent().getValue();
        Date stopTime = ticket == null ? null : ticket.getValidityStopTime();
        long stopTimeMillis = stopTime == null ? 0 : stopTime.getTime();

        // A missing stop time or one at or before now hides the clock and ends the loop by not
        // reposting.
        if (stopTime == null || (stopTimeMillis - mTimeSource.getEpochMillis()) <= 0) {
            mTicketClockContainer.setVisibility(View.GONE);
            mTicketClock.setVisibility(View.GONE);
        } else {
            final SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_PATTERN, Locale.GERMAN);
            dateFormat.setTimeZone(TIME_ZONE);

            mTicketClock.setText(dateFormat.format(mTimeSource.getEpochMillis()));

            mHandler.postDelayed(mClockRunnable, DateUtils.SECOND_IN_MILLIS);
        }
    }

    private void updateCounter(long diffMs) {
        // Splits the age into minutes and leftover seconds: 60500 ms gives 1 minute, 60 seconds, 0
        // left, shown as "01:00".
        long diffM = TimeUnit.MILLISECONDS.toMinutes(diffMs);
        long diffS = TimeUnit.MILLISECONDS.toSeconds(diffMs);
        long secLeft = diffS - TimeUnit.MINUTES.toSeconds(diffM);

        mTicketClock.setText(String.format(Locale.getDefault(), "%02d:%02d", diffM, secLeft));
    }

    private Runnable mStartAnimationRunnable = this::startSecurityImageAnimation;

    private Runnable mShowBuyBeforeRideHint = this::focusBuyBeforeRideHint;

    private Runnable mDotRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps after six steps, so the dot visits positions 0 to 5 and then starts over.
            mDotCounter = (mDotCounter + 1) % 6;
            updateDot();
        }
    };
    private Runnable mSecureTicketRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            viewModel.updateBarcode();
        }
    };

    private void updateDot() {
        // Spacing between neighbouring dots is taken from the first two, assuming even spacing for
        // further steps.
        final float dotDiff = mDot2.getX() - mDot1.getX();
        final float blueDotMoval = mDotCounter * dotDiff;
        // Centres the blue dot on the first dot: dot1 at x 100 and 10 wide with a 20-wide blue dot
        // gives 95; with spacing 40 and counter 2 the dot lands at 175.
        final float blueDotStart = mDot1.getX() - mBlueDot.getWidth() / 2f + mDot1.getWidth() / 2f;
        mBlueDot.setX(blueDotStart + blueDotMoval);
        // Each call reschedules the next step in 500 ms, so calling updateDot once keeps the loop
        // running until its callbacks are removed.
        mHandler.postDelayed(mDotRunnable, DateUtils.SECOND_IN_MILLIS / 2);
    }

    private void setBase64Image(ImageView imageView, String data, final int visibilityIfNull) {
        // When the helper yields no bitmap, the view gets a null image and the caller's chosen
        // fallback visibility.
        final Bitmap bitmap = mBase64BitmapHelper.getBitmap(data);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(bitmap != null ? View.VISIBLE : visibilityIfNull);
    }

    private void checkAnimationState() {
        // Stop any animation waiting to start
        mHandler.removeCallbacks(mStartAnimationRunnable);

        if (!mHasTicketMvgAnimation) {
            mAnimationSecurityImageContainer.setVisibility(View.GONE);
            return;
        }

        // Restart animation if necessary or schedule animation
        VdvTicketContent ticket = viewModel.getTicketContent().getValue();
        // The container is shown whenever the feature flag is on, even while the animation is
        // stopped.
        mAnimationSecurityImageContainer.setVisibility(View.VISIBLE);
        if (ticket != null && ticket.getBuyDate() != null) {
            // Milliseconds until buy time plus threshold: with a 120000 ms threshold and a
            // purchase 30 s ago this is 90000, so the start is posted 90 s later.
            final long currentTimeHeuristic = ticket.getBuyDate().getTime() - mTimeSource.getEpochMillis() + mValidityThresholdMs;
            if (currentTimeHeuristic > 0) {
                // Stop the running animation until the scheduled start
                mAnimationSecurityImage.clearAnimation();
                mHandler.postDelayed(mStartAnimationRunnable, currentTimeHeuristic);
            } else {
                // The threshold has already passed, so the sweep starts now.
                startSecurityImageAnimation();
            }
        } else {
            // Without a buy date the animation is stopped and never scheduled.
            mAnimationSecurityImage.clearAnimation();
        }
    }

    private void startSecurityImageAnimation() {
        // Sweep distance is the container's inner width minus the image width; before layout this
        // can be 0, and the layout listener then restarts it with real sizes.
        final float animationWidth = mAnimationSecurityImageContainer.getWidth() - mAnimationSecurityImage.getWidth()
                - mAnimationSecurityImageContainer.getPaddingLeft() - mAnimationSecurityImageContainer.getPaddingRight();
        final Animation animation = new TranslateAnimation(0, animationWidth, 0, 0);
        animation.setDuration(ANIMATION_LOOP_MS);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimationSecurityImage.startAnimation(animation);
    }

    private long getTicketAge() {
        VdvTicketContent ticket = viewModel.getTicketContent().getValue();
        Date buyDate = ticket == null ? null : ticket.getBuyDate();
        // A missing ticket or buy date counts as epoch 0, making the age huge so the counter phase
        // is skipped.
        long buyDateMillis = buyDate == null ? 0 : buyDate.getTime();
        return mTimeSource.getEpochMillis() - buyDateMillis;
    }

    private void focusBuyBeforeRideHint() {
        // Scroll to the hint once while the ticket is still within the counter phase
        if (!hasScrolledToHint && getTicketAge() < DateUtils.MINUTE_IN_MILLIS + DateUtils.SECOND_IN_MILLIS) {
            // post queues the scroll behind pending UI work, so the hint's bottom position is read
            // then rather than now.
            mScrollView.post(() -> mScrollView.smoothScrollTo(0, mTicketBuyBeforeRideHint.getBottom()));
            hasScrolledToHint = true;
        }
    }
}

/*
 * Builds the credit card entry form and acts as the view for the injected presenter. onCreateView
 * inflates the layout and creates four field delegates: card number, an expiry group made of month
 * and year inputs, CVV, and the acceptance checkbox. It hands them to the base form manager, whose
 * events go to the presenter. The presenter then calls back into updateCard, setAgreements,
 * setProgressVisible and finishSuccessfully. Actions the presenter starts for a result are tagged
 * with the "presenter" domain, so onDomainActionResult can route the answer back to it. The
 * presenter link is made in onCreateView and cleared in onDestroyView.
 */
package de.rendavia.ui.creditcardconfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.payment.CreditCardData;
import de.rendavia.core.payment.process.RegisterRejectedException;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.creditcardconfig.CreditCardConfigContract.CreditCardConfigPresenter;
import de.rendavia.ui.creditcardconfig.CreditCardConfigContract.CreditCardConfigView;
import de.rendavia.ui.model.payment.Agreement;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.base.BaseFormFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;
import de.rendavia.ui.share.form.api.FieldDelegate;
import de.rendavia.ui.share.textinput.EditTextInputFormatter;
import de.rendavia.ui.share.textinput.InputEventTextWatcher;
import de.rendavia.ui.share.textinput.TextWatcherAdapter;
import de.rendavia.ui.share.utils.LinkTransformationMethod;
import de.rendavia.ui.share.widget.card.EosCardFlipView;
import de.rendavia.ui.share.widget.delegate.EosCheckboxDelegateFactory;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegate;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegateFactory;
import de.rendavia.ui.share.widget.delegate.inputgroup.EosTextInputGroupFieldDelegateFactory;
import de.rendavia.ui.share.widget.delegate.inputgroup.MonthYearValueAccessor;
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

public class CreditCardConfigFragment extends BaseFormFragment implements View.OnClickListener, CreditCardConfigView
{
    /**
     * Domain tag shared by executeActionForResult and onDomainActionResult; only results carrying
     * this tag are forwarded to the presenter.
     */
    private static final String DOMAIN_PRESENTER = "presenter";
    private static final char[] CARD_NUMBER_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    /**
     * Card side to show for a focused field: 0 for number and expiry, 1 for CVV. A field with no
     * entry leaves the side as it is.
     */
    private static final Map<FieldIdent, Integer> FIELD_TO_CARD_INDEX;

    /**
     * Logo resource per card type. Unknown maps to resource id 0, so setImageResource shows no
     * logo. Every enum constant has an entry.
     */
    private static final Map<CreditCardType, Integer> CARD_LOGO_DRAWABLES;


    @Inject
    CreditCardConfigPresenter mPresenter;

    @Inject
    EosTextInputGroupFieldDelegateFactory mEosTextInputGroupFieldDelegateFactory;

    @Inject
    EosTextInputLayoutFieldDelegateFactory mEosTextInputLayoutFieldDelegateFactory;

    @Inject
    EosCheckboxDelegateFactory mEosCheckboxDelegateFactory;


    /**
     * Created on the first setProgressVisible(true) and reused after that. It is only hidden
     * between uses, and it is dismissed and cleared in onDestroyView.
     */
    private ProgressDialog mProgressDialog;

    private EosCardFlipView mCardView;
    private TextView mTvCardNumber;
    private TextView mTvExpiryDate;
    private TextView mTvCvv;
    private ImageView mImgLogo;
    private CheckBox mCheckboxAcceptBox;
    private ViewGroup mAgreementContainer;
    private TextView mCheckboxAgreement;
    /**
     * Holds the delegates in the order card number, expiry, CVV, accept. The list is passed to
     * setFieldDelegates and dropped when the view is destroyed.
     */
    private List<FieldDelegate> mFields;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(getText(R.string.ems_eos_payment_add_creditcard_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentView = inflater.inflate(R.layout.ems_eos_creditcard_register_fragment, container, false);

        EosTextInputLayout tilCardNumber = (EosTextInputLayout) fragmentView.findViewById(R.id.til_card_number);
        EosTextInputLayout tilCvv = (EosTextInputLayout) fragmentView.findViewById(R.id.til_cvv);
        // Status, month and year are searched inside the expiry group rather than the fragment
        // root, so tv_status here is the group's own status view.
        View grpExpiryDate = fragmentView.findViewById(R.id.grp_expiry_date);
        TextView tvExpiryDateStatus = (TextView) grpExpiryDate.findViewById(R.id.tv_status);
        EosTextInputLayout tilMonth = (EosTextInputLayout) grpExpiryDate.findViewById(R.id.til_expiry_date_month);
        EosTextInputLayout tilYear = (EosTextInputLayout) grpExpiryDate.findViewById(R.id.til_expiry_date_year);

        mCardView = (EosCardFlipView) fragmentView.findViewById(R.id.card_view);
        mTvCardNumber = (TextView) fragmentView.findViewById(R.id.tv_card_number);
        mTvExpiryDate = (TextView) fragmentView.findViewById(R.id.tv_expiry_date);
        mTvCvv = (TextView) fragmentView.findViewById(R.id.tv_cvv);
        mImgLogo = (ImageView) fragmentView.findViewById(R.id.img_logo);
        mCheckboxAgreement = (TextView) fragmentView.findViewById(R.id.ems_eos_creditcardconfiguration_checkbox_accept_label);
        mCheckboxAcceptBox = (CheckBox) fragmentView.findViewById(R.id.ems_eos_creditcardconfiguration_checkbox_accept_tos);
        mAgreementContainer = (RelativeLayout)fragmentView.findViewById(R.id.ems_eos_creditcardconfiguration_checkbox_accept_container);
        TextView tvCheckboxAcceptError = (TextView) fragmentView.findViewById(R.id.tv_creditcard_checkbox_error);

        fragmentView.findViewById(R.id.btn_save).setOnClickListener(this);

        setupCardNumerInput(tilCardNumber.getEditText());
        setupCardViewEvents();

        mFields = new ArrayList<>();
        mFields.add(tilDelegate(tilCardNumber, FIELD_CARD_NUMBER));
        // Month and year form a single FIELD_EXPIRY_DATE field. MonthYearValueAccessor combines
        // the two inputs, and tvExpiryDateStatus shows the state of the whole group.
        mFields.add(
                mEosTextInputGroupFieldDelegateFactory.create(FIELD_EXPIRY_DATE, tvExpiryDateStatus, new MonthYearValueAccessor(), tilMonth, tilYear)
        );
        mFields.add(tilDelegate(tilCvv, FIELD_CVV));
        mFields.add(mEosCheckboxDelegateFactory.create(FIELD_ACCEPT, mCheckboxAcceptBox, tvCheckboxAcceptError, mAgreementContainer));

        setupNextFieldEvents(tilCardNumber.getEditText(), tilMonth.getEditText(), tilYear.getEditText(), tilCvv.getEditText());

        // The view, the form listener and the delegates are all in place before presentPayment
        // runs. If there are no arguments, nothing is presented.
        mPresenter.setView(this);
        getFormManager().setEventListener(mPresenter);
        setFieldDelegates(mFields);

        if (getArguments() != null)
        {
            String paymentMethod = getArguments().getString(ActionKeys.Extra.PAYMENT_METHOD);
            mPresenter.presentPayment(paymentMethod);
        }

        return fragmentView;
    }


    private EosTextInputLayoutFieldDelegate tilDelegate(EosTextInputLayout tilLayout, FieldIdent fieldIdent)
    {
        return mEosTextInputLayoutFieldDelegateFactory.create(fieldIdent, tilLayout);
    }


    @Override
    public void showError(int error, Throwable throwable)
    {
        // A rejected registration gets a fixed dialog with only an OK button. Every other error
        // goes to the base class handling.
        if(throwable instanceof RegisterRejectedException)
        {
            new ThemeDialog.Builder(requireContext())
                    .setTitle(R.string.ems_title_error)
                    .setMessage(R.string.ems_eos_payment_add_rejected_msg)
                    .setPositiveButton(R.string.ems_btn_ok, null)
                    .show();
        }
        else
        {
            super.showError(error, throwable);
        }
    }

    private void setupCardViewEvents()
    {
        // Fling and slop thresholds come from the system configuration, scaled for the screen
        // density.
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        final int minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        final int touchSlop = vc.getScaledTouchSlop();

        GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener()
        {
            // Claiming the down event keeps the detector receiving the rest of the gesture.
            // Disallowing intercept stops the parent from taking the touch until onScroll decides
            // the drag is vertical.
            @Override
            public boolean onDown(MotionEvent e)
            {
                mCardView.requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                return mCardView.performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                // Total vertical movement since the touch went down that stays below the system
                // touch slop is treated as jitter and kept by the card.
                float totalY = e1 != null ? e2.getY() - e1.getY() : distanceY;
                if (Math.abs(totalY) < touchSlop)
                {
                    return true;
                }

                // This compares only the latest step, not the total movement. For example, with
                // distanceX 3 and distanceY 12, the parent is allowed to intercept again so the
                // page can scroll, and false is returned.
                boolean verticallyDragging = Math.abs(distanceY) > Math.abs(distanceX);
                if (verticallyDragging)
                {
                    mCardView.requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                float absX = Math.abs(velocityX);
                float absY = Math.abs(velocityY);
                // Only a mostly horizontal fling faster than the system minimum flips the card.
                // For example, velocityX 1500 with velocityY 200 flips right, and velocityX -1500
                // flips left.
                if (absX > absY && absX > minFlingVelocity)
                {
                    if (velocityX > 0)
                    {
                        mCardView.flipRight();
                    }
                    else
                    {
                        mCardView.flipLeft();
                    }
                    return true;
                }
                return false;
            }
        };

        final GestureDetector gd = new GestureDetector(getContext(), listener);
        // Every touch on the card goes through the detector. Its return value decides whether the
        // card keeps the gesture.
        mCardView.setOnTouchListener((v, event) -> gd.onTouchEvent(event));
    }

    private void setupCardNumerInput(EditText edtCard)
    {
        edtCard.addTextChangedListener(new EditTextInputFormatter(4, CARD_NUMBER_CHARS));
        edtCard.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        edtCard.setSingleLine(true);
    }

    private void setupNextFieldEvents(EditText edtPan, EditText edtMonth, EditText edtYear, EditText edtCvv)
    {
        edtPan.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Once the number text reaches 19 characters, focus moves on to the month. The
                // focus check stops text that is set while another field is focused from moving
                // the focus.
                if(editable.length() >= 19 && edtPan.isFocused())
                {
                    edtMonth.requestFocus();
                }
            }
        });
        edtMonth.addTextChangedListener(new InputEventTextWatcher() {
            @Override
            public void afterInsertSingle(Editable editable) {
                // Text that cannot be parsed leaves value at 0, so it only advances on length. A
                // first digit of 2 to 9 cannot begin a two-digit month, so it is padded and focus
                // moves at once. For example, typing "3" gives "03" and moves to the year, while
                // "1" or "0" waits for a second digit.
                int value = 0;
                try
                {
                    value = Integer.parseInt(editable.toString());
                }
                catch (NumberFormatException e)
                {
                    // Input was not a number
                }
                if((value >= 2 || editable.length() >= 2) && edtMonth.isFocused())
                {
                    if(editable.length() < 2)
                    {
                        editable.insert(0, "0");
                    }
                    edtYear.requestFocus();
                }
            }
        });
        edtYear.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Two year characters complete the group, and focus moves to the CVV.
                if(editable.length() >= 2 && edtYear.isFocused())
                {
                    edtCvv.requestFocus();
                }
            }
        });

    }

    @Override
    public void onDestroyView()
    {
        // Clears the presenter's view reference, the form listener and the delegates before the
        // base class destroys the view.
        mPresenter.setView(null);
        getFormManager().setEventListener(null);
        setFieldDelegates(null);

        if (mProgressDialog != null)
        {
            // Uses dismiss rather than hide here, because the dialog will not be reused once the
            // view is gone.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        mFields = null;

        super.onDestroyView();
    }

    @Override
    protected void onDomainActionResult(String domain, int requestCode, int resultCode, Intent data)
    {
        // The base class gets the result first; only results tagged with the presenter domain are
        // then forwarded.
        super.onDomainActionResult(domain, requestCode, resultCode, data);

        if (DOMAIN_PRESENTER.equals(domain))
        {
            mPresenter.receiveResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setAgreements(List<Agreement> agreements)
    {
        // An empty list hides the whole acceptance area. The accept delegate stays in mFields
        // either way.
        if (agreements.isEmpty())
        {
            mAgreementContainer.setVisibility(View.GONE);
        }
        else
        {
            SpannableStringBuilder text = new SpannableStringBuilder();
            for (Agreement agreement : agreements)
            {
                // Agreements are separated by a blank line: two agreements A and B become
                // "A\n\nB".
                if (text.length() > 0)
                {
                    text.append("\n\n");
                }
                text.append(getText(agreement.getTextRes()));
            }

            mAgreementContainer.setVisibility(View.VISIBLE);
            mCheckboxAgreement.setText(text);
            // The transformation and movement methods make links inside the agreement text
            // tappable.
            mCheckboxAgreement.setTransformationMethod(new LinkTransformationMethod());
            mCheckboxAgreement.setMovementMethod(new LinkMovementMethod());

            // Tapping the container or the label flips the checkbox, so the whole area acts as one
            // toggle.
            mAgreementContainer.setOnClickListener((v) -> {
                mCheckboxAcceptBox.setChecked(!mCheckboxAcceptBox.isChecked());
            });
            mCheckboxAgreement.setOnClickListener((v) -> {
                mCheckboxAcceptBox.setChecked(!mCheckboxAcceptBox.isChecked());
            });
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_save)
        {
            mPresenter.onSaveClick();
        }
    }

    @Override
    public void finishSuccessfully(Intent data)
    {
        // The result is set right away, but the screen only closes when the confirmation dialog is
        // dismissed.
        returnResult(Activity.RESULT_OK, data);

        new ThemeDialog.Builder(getContext())
                .setTitle(R.string.ems_eos_payment_add_dialog_creditcard_title)
                .setMessage(R.string.ems_eos_payment_add_dialog_creditcard_msg)
                .setOnDismissListener(dialog -> finish())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void setProgressVisible(boolean visible)
    {
        if (visible)
        {
            if (mProgressDialog == null)
            {
                mProgressDialog = new ProgressDialog(getContext());
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setMessage(getText(R.string.ems_eos_payment_adding_msg));
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        }
        else if (mProgressDialog != null)
        {
            // Hiding keeps the configured dialog for the next show call.
            mProgressDialog.hide();
        }
    }

    @Override
    public void updateCard(CreditCardData creditCardData, FieldIdent fieldIdent, CreditCardType creditCardType)
    {
        // The accept field has no entry, so the card keeps its current side.
        Integer cardSide = FIELD_TO_CARD_INDEX.get(fieldIdent);
        if (cardSide != null)
        {
            mCardView.setFlipSide(cardSide);
        }

        // Values above 0 are padded to at least two digits: month 3 becomes "03", while year 2027
        // stays "2027". A value of 0 or less shows the placeholder string.
        String month = creditCardData.getExpireMonth() > 0
                ? String.format(Locale.getDefault(), "%02d", creditCardData.getExpireMonth())
                : getString(R.string.ems_eos_credit_card_expiry_month_empty);
        String year = creditCardData.getExpireYear() > 0
                ? String.format(Locale.getDefault(), "%02d", creditCardData.getExpireYear())
                : getString(R.string.ems_eos_credit_card_expiry_year_empty);

        SpannableStringBuilder expiryDateString = new SpannableStringBuilder(getText(R.string.ems_eos_credit_card_expiry_date_label));
        expiryDateString.append("\n");
        expiryDateString.append(getString(R.string.ems_eos_credit_card_expiry_date_format, month, year));

        String pan = creditCardData.getPan();
        // An empty number shows sixteen X characters, which formatPan turns into four groups of
        // four.
        if (pan.length() == 0) {
            // use placeholder if pan is empty
            pan = "XXXXXXXXXXXXXXXX";
        }

        // Every CreditCardType constant has an entry in CARD_LOGO_DRAWABLES.
        mImgLogo.setImageResource(CARD_LOGO_DRAWABLES.get(creditCardType));
        mTvCardNumber.setText(formatPan(pan, "   "));
        mTvExpiryDate.setText(expiryDateString);
        mTvCvv.setText(creditCardData.getCvv());
    }

    @Override
    public void executeActionForResult(Action action, int requestCode)
    {
        // Tags the action with the presenter domain so that its result comes back through
        // onDomainActionResult.
        executeDomainAction(action, DOMAIN_PRESENTER, requestCode);
    }

    /**
     * Splits the text into groups of four characters, and the last group may be shorter. For
     * example, "123456789" with "-" gives "1234-5678-9". An empty string gives "".
     */
    private String formatPan(String pan, String separator)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pan.length(); i += 4)
        {
            if(i > 0) sb.append(separator);
            sb.append(
                    pan.substring(i, Math.min(i+4, pan.length()))
            );
        }
        return sb.toString();
    }



    /**
     * Both lookup tables are filled once and wrapped as unmodifiable maps.
     */
    static
    {
        Map<FieldIdent, Integer> fieldToCardIndex = new HashMap<>();
        fieldToCardIndex.put(FIELD_CARD_NUMBER, 0);
        fieldToCardIndex.put(FIELD_EXPIRY_DATE, 0);
        fieldToCardIndex.put(FIELD_CVV, 1);
        FIELD_TO_CARD_INDEX = Collections.unmodifiableMap(fieldToCardIndex);

        Map<CreditCardType, Integer> cardLogoDrawables = new EnumMap<>(CreditCardType.class);
        cardLogoDrawables.put(CreditCardType.Unknown, 0);
        cardLogoDrawables.put(CreditCardType.Amex, R.drawable.ems_eos_payment_logo_credit_card_amex);
        cardLogoDrawables.put(CreditCardType.Mastercard, R.drawable.ems_eos_payment_logo_credit_card_mastercard);
        cardLogoDrawables.put(CreditCardType.Visa, R.drawable.ems_eos_payment_logo_credit_card_visa);
        CARD_LOGO_DRAWABLES = Collections.unmodifiableMap(cardLogoDrawables);
    }
}

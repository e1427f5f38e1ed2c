package de.rendavia.ui.share.widget.textinput;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.TintableBackgroundView;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.DamnTouchDelegate;
import de.rendavia.ui.share.utils.DrawableUtils;

/**
 * Holds exactly one EditText and moves its hint into a separate TextView that shrinks and lifts
 * once text is entered. An optional status line below shows the error text or the password
 * strength label.
 */
public class EosTextInputLayout extends RelativeLayout implements TextWatcher
{
    private static final String TAG = EosTextInputLayout.class.getSimpleName();
    private static final float HINT_SMALL_SCALE_FACTOR = 0.7f;
    private static final long ANIMATION_DURATION = 300;
    private static final int HINT_SMALL = 1;
    private static final int HINT_LARGE = 2;

    /**
     * Before the first layout the hint has no width, so appearance changes are only stored;
     * onLayout applies the current state. The flag is never reset.
     */
    private boolean mLayouted = false;
    private EditText mEditText;
    private TextView mTvHint;
    private TextView mTvStatus;
    private int[] mStrengthColors;
    private CharSequence[] mStrengthTexts;
    private ColorStateList mDefaultErrorTextColors;
    private CharSequence mErrorText;
    private boolean mStatusVisible;
    private boolean mWithStatus;
    private ColorStateList mDefaultTintList;
    private int mHintState;
    private EosPasswordStrengthView mPasswordStrengthView;
    private CharSequence mPasswordStrengthText;
    private int mPasswordStrengthColor;
    private boolean mAnimationsEnabled = true;
    private ViewGroup mInputFrame;

    public EosTextInputLayout(Context context)
    {
        super(context);
        init(null, 0, 0);
    }

    public EosTextInputLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public EosTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    public EosTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyle, int styleRes)
    {
        // The inflated layout must provide tv_hint and frame_input, because addView places
        // children into frame_input.
        LayoutInflater.from(getContext()).inflate(R.layout.ems_view_eos_edittext, this);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mInputFrame = (ViewGroup) findViewById(R.id.frame_input);

        mHintState = HINT_LARGE; // the hint starts large, inside the input

        final Resources res = getContext().getResources();
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EosTextInputLayout, defStyle, styleRes);

        try
        {
            //noinspection ResourceType
            a.getTextArray(R.styleable.EosTextInputLayout_emsPasswordStrengthTexts);
            // Both arrays are needed, otherwise adding an EosPasswordStrengthView throws. Colours
            // are looked up with the same index as texts, so the colour array must be at least as
            // long.
            int strengthTextsId = a.getResourceId(R.styleable.EosTextInputLayout_emsPasswordStrengthTexts, 0);
            int strengthColorsId = a.getResourceId(R.styleable.EosTextInputLayout_emsPasswordStrengthColors, 0);
            mWithStatus = a.getBoolean(R.styleable.EosTextInputLayout_emsWithStatus, true);

            if (strengthTextsId != 0 && strengthColorsId != 0)
            {
                mStrengthTexts = res.getTextArray(strengthTextsId);
                mStrengthColors = res.getIntArray(strengthColorsId);
            }
        }
        finally
        {
            a.recycle();
        }

        // only inflate status view if withStatus flag is set
        if (mWithStatus)
        {
            LayoutInflater.from(getContext()).inflate(R.layout.ems_view_eos_statustext, this);
            mTvStatus = (TextView) findViewById(R.id.tv_status);
            mDefaultErrorTextColors = mTvStatus.getTextColors();
        }
        else // read error text color from style
        {
            // Without a status view the error colour comes from the theme, because it is still
            // used to tint the EditText background.
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.emsErrorTextColor, typedValue, true);
            mDefaultErrorTextColors = res.getColorStateList(typedValue.resourceId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        // The EditText and the strength view go into the input frame instead of this
        // RelativeLayout; all other children are added normally.
        if (child instanceof EditText)
        {
            setEditText((EditText) child);
        }
        else if (child instanceof EosPasswordStrengthView)
        {
            setPasswordStrengthView((EosPasswordStrengthView) child);
            mInputFrame.addView(child, -1, params);
        }
        else
        {
            super.addView(child, index, params);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        Log.v(TAG, "onRestoreInstanceState: state=" + state);

        // State from elsewhere is passed through unchanged. Only the error text is persisted.
        if (!(state instanceof SavedState))
        {
            super.onRestoreInstanceState(state);
        }
        else
        {

            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());

            setErrorText(ss.mErrorText);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        final Parcelable superState = super.onSaveInstanceState();

        final SavedState ss = new SavedState(superState);

        ss.mErrorText = getErrorText();

        return ss;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        mLayouted = true;
        super.onLayout(changed, l, t, r, b);

        // An EditText child is required here. The hint is copied again because it may have been
        // set on the EditText after setEditText ran. An empty hint leaves the existing hint text
        // untouched.
        if (changed)
        {
            // set editTexts's hint as textview_hint's text , because we will remove the editText's hint manually
            CharSequence hint = mEditText.getHint();
            if (hint != null && hint.length() > 0)
            {
                mTvHint.setText(hint);
                mEditText.setHint("");
            }

            // Passing true applies both states at once, without animating.
            updateHintAppearance(mHintState, true);
            updateStatusAppearance(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {
        // not needed here
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        // not needed here
    }

    @Override
    public void afterTextChanged(Editable editable)
    {

        // Repeated calls with the same state are ignored, so typing does not restart the
        // animation. Passing false animates.
        setHintState(editable.length() > 0 ? HINT_SMALL : HINT_LARGE, false);
    }

    private void setEditText(EditText editText)
    {
        if (mEditText != null)
            throw new IllegalArgumentException("Only one EditText allowed.");

        mEditText = editText;
        // The EditText never reaches super.addView; it lives inside the input frame.
        mInputFrame.addView(mEditText);

        mTvHint.setText(mEditText.getHint());
        // Cleared so the hint is not drawn twice.
        mEditText.setHint(null);

        if (mEditText instanceof TintableBackgroundView)
        {
            // Kept so the original tint can be restored when the error is cleared.
            mDefaultTintList = ((TintableBackgroundView) mEditText).getSupportBackgroundTintList();
        }

        setTouchDelegate(new DamnTouchDelegate(mEditText));

        mEditText.addTextChangedListener(this);
    }

    public EditText getEditText()
    {
        return mEditText;
    }

    private void setPasswordStrengthView(EosPasswordStrengthView passwordStrengthView)
    {
        if (mPasswordStrengthView != null)
            throw new IllegalArgumentException("Only one EosPasswordStrengthView allowed.");

        // The strength arrays are read in the constructor, so they must be set as attributes of
        // this layout before the child is added.
        if (mStrengthTexts == null)
            throw new IllegalStateException("Password strength resources not set.");

        mPasswordStrengthView = passwordStrengthView;
        // One segment fewer than labels. For example, 5 labels give 4 segments: strength 0 uses
        // label 0 with no segment filled, and strength 4 fills all of them.
        mPasswordStrengthView.setStrengthMaximum(mStrengthTexts.length - 1);
    }

    public View getPasswordStrengthView()
    {
        return mPasswordStrengthView;
    }

    public TextView getTvHint()
    {
        return mTvHint;
    }

    public TextView getTvStatus()
    {
        return mTvStatus;
    }

    public CharSequence getHintText()
    {
        return mTvHint.getText();
    }

    /**
     * Sets the hint text.
     *
     * @param hintText The hint text to set.
     */
    public void setHintText(CharSequence hintText)
    {
        mTvHint.setText(hintText);
    }

    /**
     * Returns the set error text or null.
     *
     * @return The set error text or null.
     */
    public CharSequence getErrorText()
    {
        return mErrorText;
    }

    /**
     * Sets an error text that will be displayed below the EditText. If the text is null, the error
     * will be cleared. <p>If the error is set, the edit text background will be tinted with the
     * error color.</p>
     *
     * @param error The error text
     */
    public void setErrorText(CharSequence error)
    {
        mErrorText = error;
        updateStatusState();
    }

    private void updateStatusState()
    {
        // Before layout only the field changes; onLayout shows it later.
        if (!mLayouted)
            return;

        // While status text is present the change is animated; once none is left the line is
        // updated immediately.
        updateStatusAppearance(!hasStatusText());
    }

    /**
     * Updates the color and visibility of the status text.
     *
     * @param animate If true, the text appearance will be updated without animation.
     */
    private void updateStatusAppearance(boolean animate)
    {
        // decide which color and text to use
        final CharSequence statusMessage;
        final ColorStateList textColor;
        // Error text takes priority over the strength label. An empty but non-null error hides the
        // line yet still tints the background.
        if (mErrorText != null)
        {
            statusMessage = mErrorText;
            textColor = mDefaultErrorTextColors;
        }
        else if (mPasswordStrengthView != null)
        {
            statusMessage = mPasswordStrengthText;
            textColor = ColorStateList.valueOf(mPasswordStrengthColor);
        }
        else
        {
            statusMessage = null;
            textColor = mDefaultErrorTextColors;
        }

        final boolean visible = statusMessage != null && statusMessage.length() > 0;
        final float finalAlpha = visible ? 1f : 0f;

        if (mWithStatus)
        {
            // Only a change in visibility is animated; new text or colour on a line that is
            // already visible is set directly.
            if (mStatusVisible != visible && !animate && mAnimationsEnabled)
            {

                ViewCompat.animate(mTvStatus)
                        .alpha(finalAlpha)
                        .setDuration(ANIMATION_DURATION)
                        .setListener(new ViewPropertyAnimatorListenerAdapter()
                        {
                            @Override
                            public void onAnimationStart(View view)
                            {
                                // Text and colour are set when a fade-in starts, but on a fade-out
                                // the old text stays readable until the fade ends.
                                if (visible)
                                {
                                    mTvStatus.setTextColor(textColor);
                                    view.setVisibility(VISIBLE);
                                    mTvStatus.setText(statusMessage);
                                }
                            }


                            @Override
                            public void onAnimationEnd(View view)
                            {
                                if (!visible)
                                {
                                    view.setVisibility(GONE);
                                    mTvStatus.setText(statusMessage);
                                }
                            }
                        })
                        .start();
            }
            else
            {
                mTvStatus.setAlpha(finalAlpha);
                mTvStatus.setVisibility(visible ? VISIBLE : GONE);
                mTvStatus.setText(statusMessage);
                mTvStatus.setTextColor(textColor);
            }

            // Recorded right away, before any animation finishes.
            mStatusVisible = visible;
        }

        // Runs even without a status view, so errors still tint the input.
        updateEditTextBackground();
    }

    private void setHintState(int state, boolean animate)
    {
        if (mHintState != state)
        {
            mHintState = state;

            if (mLayouted)
                updateHintAppearance(state, animate);
        }
    }

    /**
     * Update the appeareance of the hint test view according to the given hint state.
     *
     * @param state   The hint state.
     * @param animate If set, the hint text view will change its state without animation.
     */
    private void updateHintAppearance(int state, boolean animate)
    {
        final float scale, translationX, translationY;

        if (state == HINT_LARGE)
        {
            scale = 1f;
            translationX = 0;
            translationY = 0;
        }
        else
        {
            scale = HINT_SMALL_SCALE_FACTOR;

            // Scaling pivots on the view centre by default, so shifting left by half the lost
            // width keeps the left edge in place. For example, width 200 at scale 0.7 loses 60,
            // giving a shift of -30.
            final float scaledTextWidth = (mTvHint.getWidth() * (1f - scale));
            translationX = -0.5f * scaledTextWidth;
            // Lifts the hint by the top inset of the input.
            translationY = -getContext().getResources().getDimensionPixelSize(R.dimen.ems_eos_edittext_inset_top);
        }

        if (animate || !mAnimationsEnabled)
        {
            mTvHint.setScaleX(scale);
            mTvHint.setScaleY(scale);
            mTvHint.setTranslationX(translationX);
            mTvHint.setTranslationY(translationY);
        }
        else
        {
            // The overshoot makes the hint briefly pass its target before settling.
            mTvHint.animate()
                    .scaleX(scale)
                    .scaleY(scale)
                    .translationX(translationX)
                    .translationY(translationY)
                    .setDuration(ANIMATION_DURATION)
                    .setInterpolator(new OvershootInterpolator())
                    .start();
        }
    }

    /**
     * Sets or clears the tint depending on the current state (normal or error). Uses
     * mutate() where it is safe, so drawables shared between views are not affected.
     */
    private void updateEditTextBackground()
    {
        // skipped on API 21 and 22
        final int sdk = Build.VERSION.SDK_INT;
        // On API 21 and 22 the background is never tinted or filtered for errors.
        if (sdk == Build.VERSION_CODES.LOLLIPOP || sdk == Build.VERSION_CODES.LOLLIPOP_MR1)
            return;

        final Drawable editTextBackground = mEditText.getBackground();

        if (editTextBackground == null)
            return; // early out

        final Drawable newBackground;

        // Unless the drawable can be mutated, the colour filter applies to the shared drawable
        // itself.
        if (DrawableUtils.canSafelyMutateDrawable(editTextBackground))
        {
            newBackground = editTextBackground.mutate();
        }
        else
        {
            newBackground = editTextBackground;
        }

        if (mEditText instanceof TintableBackgroundView)
        {
            ((TintableBackgroundView) mEditText).setSupportBackgroundTintList(mErrorText != null ? mDefaultErrorTextColors : mDefaultTintList);
        }
        else
        {
            if (mErrorText != null)
            {
                // Set a color filter of the error color
                newBackground.setColorFilter(new PorterDuffColorFilter(mDefaultErrorTextColors.getDefaultColor(), PorterDuff.Mode.SRC_IN));
            }
            else
            {
                // reset the original (e.g. from selector)
                DrawableCompat.clearColorFilter(newBackground);
                // Makes the background pick up its state-dependent look again after the filter is
                // removed.
                mEditText.refreshDrawableState();
            }
        }
    }

    /**
     * Returns whether the password strength is supported. In order to support password
     * strength, you will have to add a EosPasswordStrengthView to the view hierarchy and
     * set the arrays emsPasswordStrengthTexts and emsPasswordStrengthColors.
     *
     * @return True if password strength is supported, false if not.
     */
    public boolean isPasswordStrengthSupported()
    {
        return mPasswordStrengthView != null;
    }


    /**
     * Sets the password strength. The passed value determines the filled segments of the
     * {@link EosPasswordStrengthView} and which label should be used out of the array defined by the
     * emsPasswordStrengthTexts attribute.
     *
     * @param value A value between 0 and n, depending on how many labels are defined.
     *              0 is the lowest possible strength, n the highest.
     */
    public void setPasswordStrength(int value)
    {
        if (mPasswordStrengthView == null)
            throw new IllegalStateException("Password strength view not set.");

        int index = value;
        // Values above the range use the last label and colour, while the view still gets the raw
        // value and fills every segment. Negative values throw when indexing the arrays.
        if (value >= mStrengthTexts.length)
            index = mStrengthTexts.length - 1;

        mPasswordStrengthColor = mStrengthColors[index];
        mPasswordStrengthText = mStrengthTexts[index];

        mPasswordStrengthView.setStrengthColor(mPasswordStrengthColor);
        mPasswordStrengthView.setPasswordStrength(value);

        if (mLayouted)
        {
            // While an error is shown the new label is only stored; it appears once the error is
            // cleared.
            if (mErrorText == null)
            {
                // normally the error set by clients is more important, but apparently
                // no error is set now, so always update the status text.
                updateStatusAppearance(true);
            }
        }
    }

    private boolean hasStatusText()
    {
        // && binds tighter than ||, so either a non-empty error or a non-empty strength label
        // counts.
        return mErrorText != null && mErrorText.length() > 0 ||
                (mPasswordStrengthView != null &&
                        mPasswordStrengthText != null &&
                        mPasswordStrengthText.length() > 0);
    }

    public void setAnimationsEnabled(boolean enabled)
    {
        // Applies to later updates only; running animations continue.
        mAnimationsEnabled = enabled;
    }

    public boolean isAnimationsEnabled()
    {
        return mAnimationsEnabled;
    }

    /**
     * Carries only the error text across instance state saves.
     */
    public static class SavedState extends BaseSavedState
    {
        CharSequence mErrorText;

        /**
         * Constructor called from {@link View#onSaveInstanceState()}
         */
        SavedState(Parcelable superState)
        {
            super(superState);
        }

        /**
         * Called to write out data from this class into the given Parcel.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);

            // A flag is written first so a null error survives the round trip. The private
            // constructor must read it in the same order.
            if (mErrorText != null)
            {
                dest.writeInt(1);
                TextUtils.writeToParcel(mErrorText, dest, flags);
            }
            else
            {
                dest.writeInt(0);
            }
        }

        @Override
        public String toString()
        {
            return "EosEditText.SavedState" + "{"
                    + "error=" + mErrorText
                    + "}";
        }

        /**
         * Android looks up this field by name when unparceling.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
        {
            @Override
            public SavedState createFromParcel(Parcel in)
            {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };

        private SavedState(Parcel in)
        {
            super(in);

            // Reads in the order writeToParcel wrote: the flag first, then the text.
            if (in.readInt() != 0)
            {
                mErrorText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            }
        }
    }
}

/*
 * Base class for screens hosted in an EmsFragmentContext. It mirrors the fragment lifecycle into a
 * LifecycleManager, routes activity results and shows error dialogs. onAttach injects dependencies
 * and then initializes the manager. Each later callback publishes a state, and pause and stop step
 * back down to STARTED and CREATED. Results that arrive before onStart are cached and replayed
 * there, and domain actions wrap their own request code so the answer returns through
 * onDomainActionResult. A finish request is stored, carried out only while resumed, and kept
 * across state saving.
 */
package de.rendavia.ui.share.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import de.rendavia.core.client.injector.ComponentTarget;
import de.rendavia.core.client.injector.TargetingComponent;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.di.share.base.BaseFragmentComponentBuilder;
import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.model.errors.ExceptionEvent;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.action.FragmentActionContext;
import de.rendavia.ui.share.container.EmsFragmentContext;
import de.rendavia.ui.share.container.EmsFragmentUtils;
import de.rendavia.ui.share.dialog.ThemeDialog;
import de.rendavia.ui.share.drawable.TextBadgeDrawable;
import de.rendavia.ui.share.lifecycle.LifecycleManager;
import de.rendavia.ui.share.resources.Drawables;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment implements
    ComponentTarget<BaseFragmentComponentBuilder<? extends TargetingComponent<?>>>,
    ActionExecutor, ErrorView, SimpleErrorView {

    public static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_DOMAIN = 2;
    private static final int REQUEST_ERROR = 3;

    /**
     * Highest code reserved here, so request codes above it never clash with the permission,
     * domain or error requests.
     */
    public static final int REQUEST_LAST = REQUEST_ERROR;

    private static final String EXTRA_DOMAIN = BaseFragment.class.getName() + ".DOMAIN";

    private static final String EXTRA_REQUEST_CODE = BaseFragment.class.getName() + ".REQ_CODE";

    /**
     * Key under which mFinished is saved, so a finish requested before recreation is redone in the
     * next onResume.
     */
    private static final String SAVE_FINISHED = BaseFragment.class.getCanonicalName() + ".FINISHED";

    private final LifecycleManager mLifecycleManager = new LifecycleManager();

    private boolean mStarted;

    private boolean mDoInject = true;

    private CharSequence mTitle;

    private boolean mFinished;

    private EmsFragmentContext mFragmentContext;

    /**
     * The bundle passed to onCreate. It is merged back into every outState, so keys from an
     * earlier save survive later saves.
     */
    private Bundle mState;

    /**
     * Results received while not started, keyed by request code. A second result with the same
     * code replaces the first before delivery.
     */
    private SparseArray<ActivityResult> mActivityResults;

    private TextBadgeDrawable cartActionDrawable;

    private MenuItem cartItem;

    private int cartProductCount = 0;

    @Override
    public void setupComponent(
        BaseFragmentComponentBuilder<? extends TargetingComponent<?>> builder) {
        builder.fragment(this);
    }

    @Inject
    ExceptionUiHandler mExceptionUiHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Callers can turn injection off with setDoInject(false) before attach. The manager init
        // below still runs.
        if (mDoInject) {
            injectSelf();
        }

        mLifecycleManager.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mFinished = savedInstanceState.getBoolean(SAVE_FINISHED);
        }

        mState = savedInstanceState;
        mLifecycleManager.setSavedState(mState);
        mLifecycleManager.publishLifecycle(LifecycleManager.LIFE_CREATED);
    }

    @Override
    public void onStart() {
        super.onStart();
        mStarted = true;
        mLifecycleManager.publishLifecycle(LifecycleManager.LIFE_STARTED);
        if (mTitle != null) {
            getFragmentContext().setTitle(mTitle);
        }
        // Runs after mStarted is set and the title applied, so replayed results see the fragment
        // as started.
        deliverActivityResults();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifecycleManager.publishLifecycle(LifecycleManager.LIFE_RESUMED);
        // Carries out a finish that was requested while the fragment was not resumed, or that was
        // restored from saved state.
        if (mFinished) {
            doFinish();
        }
    }

    @Override
    public void onPause() {
        // Pausing steps the manager back to STARTED rather than publishing a separate paused
        // state. onStop likewise drops it to CREATED.
        mLifecycleManager.publishLifecycle(LifecycleManager.LIFE_STARTED);
        super.onPause();
    }

    @Override
    public void onStop() {
        mStarted = false;
        mLifecycleManager.publishLifecycle(LifecycleManager.LIFE_CREATED);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mLifecycleManager.publishLifecycle(LifecycleManager.LIFE_DESTROYED);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the creation bundle first, so the finished flag and the manager state written
        // next take precedence over older values.
        if (mState != null) {
            outState.putAll(mState);
        }
        outState.putBoolean(SAVE_FINISHED, mFinished);
        mLifecycleManager.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Final so every result goes through the started check. A stopped fragment defers the result
     * until deliverActivityResults runs in onStart.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isStarted()) {
            onReceivedResult(requestCode, resultCode, data);
        } else {
            cacheActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onReceivedResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DOMAIN) {
            // Unwraps what executeDomainAction packed. Example: executeDomainAction(a, "x", 7)
            // targets code 2, and the result comes back here as domain "x" with reqCode 7. The
            // original request object replaces the wrapper bundle in the intent.
            Bundle requestData =
                data != null ? data.getBundleExtra(ActionKeys.Extra.REQUEST_DATA) : null;
            if (requestData != null) {
                int reqCode = requestData.getInt(EXTRA_REQUEST_CODE);
                String domain = requestData.getString(EXTRA_DOMAIN);
                Parcelable requestObj = requestData.getParcelable(ActionKeys.Extra.REQUEST_DATA);
                data.putExtra(ActionKeys.Extra.REQUEST_DATA, requestObj);
                onDomainActionResult(domain, reqCode, resultCode, data);
            } else {
                Log.e(getClass().getSimpleName(), "Received invalid result: missing request data");
            }
        } else if (requestCode == REQUEST_ERROR) {
            // A missing reason reads as -1. The throwable and the result code are passed on
            // unchanged.
            int reason = data.getIntExtra(ActionKeys.Extra.REASON, -1);
            Throwable throwable = (Throwable) data.getSerializableExtra(ActionKeys.Extra.THROWABLE);
            onErrorDismissed(reason, throwable, resultCode);
        }
    }

    protected void onDomainActionResult(String domain, int requestCode, int resultCode,
        Intent data) {

    }

    public boolean isStarted() {
        return mStarted;
    }

    protected void injectSelf() {
        getFragmentContext().inject(this);
    }

    // used to compensate the fact that onActivityResult is called before onStart()
    public void cacheActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityResults == null) {
            mActivityResults = new SparseArray<>();
        }
        // SparseArray.put replaces any earlier entry for the same request code.
        mActivityResults.put(requestCode, new ActivityResult(resultCode, data));
    }

    public void deliverActivityResults() {
        SparseArray<ActivityResult> activityResults = mActivityResults;
        if (activityResults != null) {
            // Cleared before looping, so each cached result is delivered only once. Results are
            // delivered in ascending request-code order.
            mActivityResults = null;
            for (int i = 0; i < activityResults.size(); i++) {
                ActivityResult result = activityResults.valueAt(i);
                onReceivedResult(activityResults.keyAt(i), result.mResultCode, result.mData);
            }
        }
    }

    public void returnResult(int resultCode, Intent data) {
        EmsFragmentUtils.returnResult(this, resultCode, data);
    }

    protected void executeDomainAction(Action action, String domain, int requestCode) {
        // A request code of 0 means no result is wanted, so the action runs without a target
        // fragment or wrapped request data.
        if (requestCode != 0) {
            action.setTargetFragment(this, REQUEST_DOMAIN);
            Bundle requestData = new Bundle();
            requestData.putString(EXTRA_DOMAIN, domain);
            requestData.putInt(EXTRA_REQUEST_CODE, requestCode);
            Parcelable requestObj = action.initArguments()
                .getParcelable(ActionKeys.Extra.REQUEST_DATA);
            requestData.putParcelable(ActionKeys.Extra.REQUEST_DATA, requestObj);
            action.initArguments().putBundle(ActionKeys.Extra.REQUEST_DATA, requestData);

        }
        executeAction(action);
    }

    public void finish() {
        if (!mFinished) {
            mFinished = true;
            // When not resumed, only the flag is set, and onResume finishes later. Because the
            // flag stays true, repeated calls do nothing.
            if (mLifecycleManager.getCurrentState() == LifecycleManager.LIFE_RESUMED) {
                doFinish();
            }
        }
    }

    protected void doFinish() {
        getFragmentContext().finishCurrentFragment();
    }

    protected void setTitle(CharSequence title) {
        mTitle = title;
        if (isStarted()) {
            getFragmentContext().setTitle(title);
        }
    }

    public LifecycleManager getLifecycleManager() {
        return mLifecycleManager;
    }

    @Override
    public void executeAction(Action action) {
        action.execute(new FragmentActionContext(this, getFragmentContext()));
    }

    public EmsFragmentContext getFragmentContext() {
        // Looked up once and cached. A context given through setFragmentContext is used instead of
        // the lookup.
        if (mFragmentContext == null) {
            mFragmentContext = EmsFragmentUtils.getFragmentContext(this);
        }
        return mFragmentContext;
    }

    @Override
    public void showError(Throwable throwable) {
        showError(0, throwable);
    }

    @Override
    public void showError(int reason, Throwable throwable) {
        // A reason of 0 comes from the single-argument overload.
        buildErrorDialog(reason, throwable).show();
    }

    protected void onErrorDismissed(int reason, Throwable throwable, int result) {
        // override when reason or cause is relevant
    }

    protected ThemeDialog.Builder buildErrorDialog(int reason, Throwable throwable) {
        // The handler maps the throwable to a title and a message. OK reports BUTTON_POSITIVE and
        // cancel reports 0, both through onErrorDismissed, which is the same hook used by the
        // REQUEST_ERROR path.
        Log.w("ErrorDialog", throwable);
        ExceptionEvent exceptionEvent = mExceptionUiHandler.handle(throwable);
        return new ThemeDialog.Builder(requireContext())
            .setTitle(exceptionEvent.getType().getTitleRes())
            .setMessage(exceptionEvent.getFullMessage(requireContext()))
            .setPositiveButton(R.string.ems_btn_ok,
                (dialog, which) -> onErrorDismissed(reason, throwable, DialogInterface.BUTTON_POSITIVE))
            .setOnCancelListener(
                dialog -> onErrorDismissed(reason, throwable, 0));
    }

    public void setDoInject(boolean doInject) {
        mDoInject = doInject;
    }

    public void setFragmentContext(EmsFragmentContext fragmentContext) {
        mFragmentContext = fragmentContext;
    }

    public void updateCartProductCount(int count) {
        cartProductCount = count;
    }

    public void initCartActionItem(Menu menu) {
        cartItem = menu.findItem(R.id.action_cart);
        // Menus without the cart item leave both fields null, so updateCartActionItem then does
        // nothing.
        if (cartItem != null) {
            cartActionDrawable = Drawables.createCartDrawable(requireContext());
            cartItem.setIcon(cartActionDrawable);
        }
    }

    public void updateCartActionItem(boolean animate) {
        if (cartItem != null) {
            // A count of 0 hides the item. Example: a count of 3 shows the item with overlay text
            // "3", and a later count of 0 hides it and clears the text.
            cartItem.setVisible(cartProductCount != 0);
        }
        if (cartActionDrawable != null) {
            String overlayText = null;
            if (cartProductCount > 0) {
                overlayText = Integer.toString(cartProductCount);
            }
            cartActionDrawable.setOverlayText(overlayText);
            // The animation runs only when the action view can be found in the activity and the
            // animation resource loads.
            if (animate && getActivity() != null) {
                View cartView = getActivity().findViewById(R.id.action_cart);
                Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.ems_scale_up_center_pivot);
                if (cartView != null && animation != null) {
                    cartView.startAnimation(animation);
                }
            }
        }
    }

    /**
     * Holds one deferred result until the fragment starts.
     */
    private static class ActivityResult {

        final int mResultCode;
        final Intent mData;

        ActivityResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mData = data;
        }
    }
}

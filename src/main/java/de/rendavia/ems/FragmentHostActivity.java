/*
 * Hosts EMS screens in one activity: a fragment container run by an EmsContainerViewContext, an
 * optional navigation drawer from an injected DrawerFragmentProvider, and a toolbar. An incoming
 * intent names an action key in EXTRA_ACTION, with optional arguments in EXTRA_ACTION_ARGS. The
 * key is resolved through the injected ActionRegistry and executed against an
 * ActivityActionContext. If the key is unknown, handling falls back to the container's own intent
 * handling, and on first creation to the dashboard action. Intents that arrive before the activity
 * is started are held and run in onResume.
 */
package de.rendavia.ems;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import de.rendavia.core.client.injector.ComponentTarget;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.di.hostactivity.FragmentHostActivityComponent;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionContext;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.action.ActivityActionContext;
import de.rendavia.ui.share.action.NullAction;
import de.rendavia.ui.share.container.EmsContainerViewContext;
import de.rendavia.ui.share.container.EmsFragmentContainer;

import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

public class FragmentHostActivity extends AppCompatActivity implements
        ComponentTarget<FragmentHostActivityComponent.Builder>,
        EmsContainerViewContext.EventHandler,
        EmsFragmentContainer {

    /**
     * The class-name prefix keeps these keys apart from other extras carried on the same intent.
     */
    public static final String EXTRA_ACTION = FragmentHostActivity.class.getName() + ".ACTION";
    public static final String EXTRA_ACTION_ARGS = FragmentHostActivity.class.getName() + ".ACTION_ARGS";

    /**
     * Tag under which the drawer fragment is added; after recreation it is looked up to tell
     * whether a drawer exists.
     */
    private static final String FRAGMENT_DRAWER = FragmentHostActivity.class.getName() + ".DRAWER";

    @Inject
    ActionRegistry mActionRegistry;

    /**
     * Shared holder whose content may be null, in which case no drawer is attached and the toolbar
     * home button acts as up instead.
     */
    @Inject
    AtomicReference<DrawerFragmentProvider> mDrawerFragmentProviderReference;

    private EmsContainerViewContext mFragmentContext;

    /**
     * Holds the latest intent received while the activity was not started; only one is kept, so a
     * later one replaces it.
     */
    private Intent mDeferredIntent;

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawer;

    @Override
    public void setupComponent(FragmentHostActivityComponent.Builder builder) {
        builder
                .activity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ems_hostactivity);
        mDrawer = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Injection must come before the action lookups below, because mActionRegistry and the
        // drawer reference are only set by it.
        getEmsFragmentContext().inject(this);
        boolean fragmenteAttached = false;
        // Actions and the drawer fragment are added only on a fresh start. After recreation the
        // fragment manager brings back the fragments, and the container context restores its own
        // saved state.
        if (savedInstanceState == null) {
            if (!startActionForIntent(getIntent())) {
                // Fallback used when the intent names no known action and the container context
                // does not handle it either.
                mActionRegistry.get("dashboard").execute(getActionContext());
            }

            final DrawerFragmentProvider drawerProvider = mDrawerFragmentProviderReference.get();
            if (drawerProvider != null) {
                Fragment drawerFragment = drawerProvider.getDrawerFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.drawer_container, drawerFragment, FRAGMENT_DRAWER)
                        .commit();
            }

            if (drawerProvider != null) {
                // fragmenteAttached ends up true exactly when a drawer provider was present.
                fragmenteAttached |= true;
            }
        } else {
            fragmenteAttached |= getSupportFragmentManager().findFragmentByTag(FRAGMENT_DRAWER) != null;
            getEmsFragmentContext().restoreState(savedInstanceState);
        }
        // With a drawer, the toolbar shows the drawer toggle. Without one, the home button works
        // as up and is shown only while the fragment back stack is non-empty, kept current by the
        // back-stack listener.
        if (fragmenteAttached) {
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, toolbar, 0, 0);
            if (mDrawer != null) {
                mDrawer.addDrawerListener(mDrawerToggle);
            }
            mDrawerToggle.syncState();
        } else {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setHomeButtonEnabled(true);
            }
            updateHomeButton();
            getSupportFragmentManager().addOnBackStackChangedListener(() -> updateHomeButton());
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncs the toggle icon again after the drawer layout has restored its open or closed
        // state.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Actions need a started activity; otherwise the intent waits in mDeferredIntent until
        // onResume.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            startActionForIntent(intent);
        } else {
            mDeferredIntent = intent;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Notify the fragments context that the activity is now visible again.
        if (mFragmentContext != null) {
            mFragmentContext.start();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        executeDeferredIntent();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the Back press before the fragment back stack or the activity sees
        // it.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mFragmentContext != null) {
            mFragmentContext.saveState(outState);
        }
    }

    @Override
    public EmsContainerViewContext getEmsFragmentContext() {
        if (mFragmentContext == null) {
            // Built on first use, which onCreate triggers before any action runs; the same
            // instance then serves injection, actions and state saving.
            mFragmentContext = new EmsContainerViewContext(this, R.id.fragment_container, this);
        }
        return mFragmentContext;
    }

    @Override
    public void onRootFragmentFinished() {
        // Finishes the activity once the container reports that its root fragment is done.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button pops one fragment back-stack entry instead of leaving the activity.
            getSupportFragmentManager().popBackStack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void updateHomeButton() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount()
                    > 0);
        }
    }

    private void executeDeferredIntent() {
        if (mDeferredIntent != null) {
            Intent intent = mDeferredIntent;
            // Cleared before running, so the same intent is not replayed on a later resume.
            mDeferredIntent = null;
            startActionForIntent(intent);
        }
    }

    private boolean startActionForIntent(Intent intent) {
        Action action = getIntentAction(intent);
        // Known actions are executed directly.
        if (action != NullAction.INSTANCE) {
            action.execute(getActionContext());
            // Returning true tells onCreate to skip the dashboard fallback.
            return true;
        } else {
            // Use the default resume behavior of the Fragment Context
            return getEmsFragmentContext().onNewIntent(intent);
        }
    }

    private Action getIntentAction(Intent intent) {
        String actionKey = intent.getStringExtra(EXTRA_ACTION);
        Action action = mActionRegistry.get(actionKey);

        Bundle b = intent.getBundleExtra(EXTRA_ACTION_ARGS);
        if (b != null) {
            // The intent's arguments are copied into the action's own argument bundle before
            // execute runs.
            action.initArguments().putAll(b);
        }

        return action;
    }

    @SuppressWarnings("WeakerAccess")
    void closeDrawers() {
        mDrawer.closeDrawers();
    }

    public ActionContext getActionContext() {
        // Each call creates a new context wrapper, but all of them share the one lazily created
        // container context.
        return new ActivityActionContext(this, getEmsFragmentContext());
    }
}

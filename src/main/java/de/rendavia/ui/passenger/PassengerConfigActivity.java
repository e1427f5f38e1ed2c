/*
 * Hosts the passenger configuration screen as the root of an EmsContainerViewContext placed in
 * R.id.fragment_container. getEmsFragmentContext creates that container on first use, and
 * creation, start, state saving and intent delivery all share it. onStart and onSaveInstanceState
 * touch it only if it already exists. New intents go to the container at once when the activity is
 * at least started; otherwise they are held and delivered in onResume. The screen closes on the up
 * button or when the container reports that its root fragment finished.
 */
package de.rendavia.ui.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import de.rendavia.core.client.injector.ComponentTarget;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.di.passenger.PassengerConfigActivityComponent;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.container.EmsContainerViewContext;
import de.rendavia.ui.share.container.EmsFragmentContainer;

import javax.inject.Inject;

public class PassengerConfigActivity extends AppCompatActivity
        implements ComponentTarget<PassengerConfigActivityComponent.Builder>,
                EmsContainerViewContext.EventHandler, EmsFragmentContainer
{
    private static final int DUMMY_REQUEST_CODE = 1;

    @Inject
    ActionRegistry mActionRegistry;

    /**
     * Holds only the latest deferred intent; a second intent arriving while stopped replaces the
     * first.
     */
    private Intent mDeferredIntent;
    private EmsContainerViewContext mFragmentContext;

    @Override
    public void setupComponent(PassengerConfigActivityComponent.Builder activityComponentBuilder)
    {
        activityComponentBuilder.activity(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ems_fragment_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setHomeAsUpIndicator(R.drawable.ems_eos_close);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A new fragment is built on every create but is started only when there is no saved
        // state.
        PassengerConfigFragment fragment = new PassengerConfigFragment();
        // The launching intent's extras become the fragment's arguments.
        fragment.setArguments(getIntent().getExtras());
        fragment.setTargetFragment(null, DUMMY_REQUEST_CODE);

        EmsContainerViewContext fragmentContext = getEmsFragmentContext();
        fragmentContext.inject(this);
        // After recreation the fragment manager restores the screen and the saved container state
        // restores the root, so no new fragment is started.
        if (savedInstanceState == null)
        {
            fragmentContext.startFragment(fragment, "product", "passenger_config", 0);
        }
        else
        {
            fragmentContext.restoreState(savedInstanceState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Example: an intent arriving while the activity is only created is kept, then onStart and
        // onResume run and executeDeferredIntent delivers it.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
        {
            getEmsFragmentContext().onNewIntent(intent);
        }
        else
        {
            mDeferredIntent = intent;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (mFragmentContext != null)
        {
            mFragmentContext.start();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        executeDeferredIntent();
    }

    private void executeDeferredIntent()
    {
        if (mDeferredIntent != null)
        {
            Intent intent = mDeferredIntent;
            // Cleared before delivery so each deferred intent is delivered only once.
            mDeferredIntent = null;
            getEmsFragmentContext().onNewIntent(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (mFragmentContext != null)
        {
            mFragmentContext.saveState(outState);
        }
    }

    @NonNull
    @Override
    public EmsContainerViewContext getEmsFragmentContext()
    {
        // Created on first call and reused, so onCreate, intent delivery and the lifecycle
        // callbacks all work on one container.
        if (mFragmentContext == null)
        {
            mFragmentContext = new EmsContainerViewContext(this, R.id.fragment_container,
            this);
        }

        return mFragmentContext;
    }

    @Override
    public void onRootFragmentFinished()
    {
        // The activity lives only as long as its root fragment.
        finish();
    }
}

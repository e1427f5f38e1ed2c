/*
 * Runs one fragment container on an activity's support FragmentManager and groups fragments by
 * tags of the form "ems/group" or "ems/group/tag". The first fragment started becomes the root: it
 * replaces the container content without a back stack entry, and its tag is kept in mRootTag.
 * Every later fragment gets a back stack entry named by its tag. Popping matches a group or a full
 * tag against the root first, then against the back stack from the bottom. Back stack changes
 * reach listeners, and saveState and restoreState carry the root fields across recreation.
 */
package de.rendavia.ui.share.container;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.rendavia.ui.share.ClientUiConfig;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActivityActionContext;
import de.rendavia.ui.share.action.NullAction;

public class EmsContainerViewContext extends BaseEmsFragmentContext implements FragmentManager.OnBackStackChangedListener {
    /**
     * Marks tags built by combineTag, so groupOf can ignore back stack names not made here.
     */
    private static final String TAG_PREFIX = "ems/";

    private static final String SAVE_ROOT_INITIALIZED = EmsContainerViewContext.class.getCanonicalName() + ".ROOT_INIT";
    private static final String SAVE_ROOT_TAG = EmsContainerViewContext.class.getCanonicalName() + ".ROOT_TAG";

    private final FragmentManager mFragmentManager;
    private final AppCompatActivity mActivity;
    private final int mContainerId;
    private final EventHandler mEventHandler;

    /**
     * False until the first startFragment, and false again after an inclusive pop that hits the
     * root. While it is false, the next started fragment becomes the root.
     */
    private boolean mRootInitialized;
    private String mRootTag;

    public EmsContainerViewContext(@NonNull AppCompatActivity activity, int containerId,
                                   @NonNull EventHandler eventHandler) {
        mFragmentManager = activity.getSupportFragmentManager();
        mActivity = activity;
        mContainerId = containerId;
        mFragmentManager.addOnBackStackChangedListener(this);
        mEventHandler = eventHandler;
    }

    @Override
    public void startFragment(@NonNull Fragment fragment, @NonNull String group, @Nullable String tag, int flags) {
        // Group "main" with tag "list" gives "ems/main/list"; a null tag gives "ems/main".
        String fullTag = combineTag(group, tag);
        if ((flags & START_REPLACE_GROUP) != 0) {
            // Pops the group's first fragment and everything above it. If that fragment is the
            // root, mRootInitialized turns false and the new fragment takes the root's place.
            popBackStack(group, null, POP_INCLUSIVE);
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(mContainerId, fragment, fullTag);
        if (mRootInitialized) {
            transaction.addToBackStack(fullTag);
        } else {
            mRootTag = fullTag;
        }
        if ((flags & START_ALLOW_STATE_LOSS) != 0) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        // Replacing the root adds no back stack entry, so onBackStackChanged will not fire and
        // listeners are told here instead.
        if (!mRootInitialized) {
            notifyFragmentStackChanged();
        }
        mRootInitialized = true;
    }

    @Override
    public void finishCurrentFragment() {
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            mFragmentManager.popBackStack();
        } else {
            // Only the root is left, so the event handler decides what finishing it means.
            mEventHandler.onRootFragmentFinished();
        }
    }

    @Override
    public boolean popBackStack(@NonNull String group, @Nullable String tag, int flags) {
        // '/' separates group from tag, so a slash inside either would break groupOf.
        verifyTag(tag);
        verifyTag(group);

        boolean leaderOnly = (flags & POP_LEADER_ONLY) != 0;
        boolean inclusive = (flags & POP_INCLUSIVE) != 0;
        String fullTag = combineTag(group, tag);

        String rootTag = mRootTag;
        boolean rootInGroup;
        if (tag == null) {
            rootInGroup = group.equals(groupOf(rootTag));
        } else {
            rootInGroup = fullTag.equals(rootTag);
        }
        // Popping with a null name empties the back stack. The root, which has no entry, stays in
        // the container.
        if (rootInGroup) {
            mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (inclusive) {
                mRootInitialized = false;
            }
            return true;
        } else if (leaderOnly && group.equals(groupOf(mRootTag))) {
            return false;
        }

        int count = mFragmentManager.getBackStackEntryCount();
        // Index 0 is the oldest entry, so the group's first occurrence wins. With entries ems/b/x,
        // ems/b/y, ems/c and POP_INCLUSIVE, group b matches at 0 and all three are popped. With
        // tag y and POP_LEADER_ONLY, ems/b/x ends the scan with false.
        for (int i = 0; i < count; i++) {
            FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(i);
            String entryTag = entry.getName();
            boolean tagFound;
            if (tag == null) {
                tagFound = group.equals(groupOf(entryTag));
            } else {
                tagFound = fullTag.equals(entryTag);
            }
            if (tagFound) {
                mFragmentManager.popBackStack(entry.getId(), inclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                return true;
            }
            if (leaderOnly && group.equals(groupOf(entryTag))) {
                return false;
            }
        }
        return false;
    }

    @Override
    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public void saveState(@NonNull Bundle outState) {
        outState.putBoolean(SAVE_ROOT_INITIALIZED, mRootInitialized);
        outState.putString(SAVE_ROOT_TAG, mRootTag);
    }

    public void restoreState(@NonNull Bundle savedInstanceState) {
        mRootInitialized = savedInstanceState.getBoolean(SAVE_ROOT_INITIALIZED);
        mRootTag = savedInstanceState.getString(SAVE_ROOT_TAG);
        // Notifies so listeners see the restored root state, as after a first startFragment.
        notifyFragmentStackChanged();
    }

    @Override
    public String getCurrentGroup() {
        // Walks from the top of the back stack. Names without the prefix give null and are
        // skipped. The root's group is the fallback, which is null when nothing was started.
        for (int i = mFragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
            String tag = mFragmentManager.getBackStackEntryAt(i).getName();
            String group = groupOf(tag);
            if (group != null) {
                return group;
            }
        }
        return groupOf(mRootTag);
    }

    @Override
    public void setTitle(@NonNull CharSequence title) {
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public boolean hasFragmentOnStack() {
        return mRootInitialized;
    }

    @Override
    public void onBackStackChanged() {
        notifyFragmentStackChanged();
    }

    /**
     * For example, "ems/main/list" and "ems/main" both give "main", while "other" or null give
     * null.
     */
    private static String groupOf(String tag) {
        if (tag != null && tag.startsWith(TAG_PREFIX)) {
            String groupAndId = tag.substring(TAG_PREFIX.length());
            int i = groupAndId.indexOf('/');
            if (i >= 0) {
                return groupAndId.substring(0, i);
            }
            // tag consists of the group only
            return groupAndId;
        }
        return null;
    }

    private static String combineTag(@NonNull String group, @Nullable String tag) {
        // A null group is accepted despite the annotation: on its own it yields a null tag, but
        // together with a tag it throws.
        if (group == null) {
            if (tag != null) {
                throw new IllegalArgumentException("cannot use tag without group");
            }
            return null;
        }
        if (tag == null) {
            return TAG_PREFIX + group;
        }
        return TAG_PREFIX + group + "/" + tag;
    }

    private static void verifyTag(String tag) {
        if (tag != null) {
            int i = tag.indexOf('/');
            if (i >= 0) {
                throw new IllegalArgumentException();
            }
        }
    }

    public interface EventHandler {
        void onRootFragmentFinished();
    }

    public boolean onNewIntent(Intent intent) {
        Action action = getActionForIntent(intent);
        // Any action other than NullAction runs with a context that wraps the activity and this
        // container. False tells the caller that nothing handled the intent.
        if (!(action instanceof NullAction)) {
            action.execute(new ActivityActionContext(mActivity, this));
            return true;
        }
        return false;
    }

    private static Action getActionForIntent(Intent intent) {
        Uri uri = intent.getData();
        // Intents without a data URI never reach the action registry.
        return uri == null
                ? NullAction.INSTANCE
                : ClientUiConfig.getApplicationComponent().actions().getForUrl(uri);
    }
}

/*
 * Callbacks a LifecycleManager forwards to each registered user, plus Bundle save and restore
 * hooks.
 */
package de.rendavia.ui.share.lifecycle;

import android.os.Bundle;

public interface Lifecycle {

    void onCreate(Bundle state);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveState(final Bundle state);

    void onRestoreState(final Bundle state);

}

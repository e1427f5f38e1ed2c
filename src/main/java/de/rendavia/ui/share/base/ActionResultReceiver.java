/*
 * Callback that takes a request code, a result code and Intent data.
 */
package de.rendavia.ui.share.base;

import android.content.Intent;

public interface ActionResultReceiver {
    void receiveResult(int requestCode, int resultCode, Intent data);
}

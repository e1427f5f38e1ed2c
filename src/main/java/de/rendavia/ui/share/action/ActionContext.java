/*
 * Host that actions run against: fragment navigation inherited from FragmentController, a Context,
 * and activity launches for a result.
 */
package de.rendavia.ui.share.action;

import android.content.Context;
import android.content.Intent;

import de.rendavia.ui.share.container.FragmentController;

public interface ActionContext extends FragmentController {

    Context getContext();

    void startActivityForResult(Intent intent, int requestCode);
}

/*
 * An option item for switching the backend, whose description shows the current backend's customer
 * name. onAction opens a choice dialog. Picking a backend other than the current one asks for
 * confirmation and then runs BackendSwitchTask with it. isVisible returns false for every auth
 * type, so OptionGroup and its adapter never put this item on screen.
 */
package de.rendavia.mticket.options.items;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import de.rendavia.android.libesp.MobileShopAuthType;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.helper.BackendSwitchTask;
import de.rendavia.mticket.options.BaseOptionFragment;
import de.tickeos.mobile.android.R;

public class BackendOptionItem extends BaseOptionItem
{
    public BackendOptionItem(Context context)
    {
        super(context, context.getString(R.string.tickeos_option_backend), null);
    }

    @Override
    public CharSequence getDescription()
    {
        return BackendManager.getCurrentBackend().getCustomerName();
    }

    @Override
    public void onAction(BaseOptionFragment owner)
    {
        if (!(owner.getActivity() instanceof TickeosActivity))
        {
            // The dialogs and the switch task are built on a TickeosActivity; any other host
            // activity fails here.
            throw new IllegalStateException("Activity must be a intsance of " + TickeosActivity.TAG);
        }

        final TickeosActivity mActivity = (TickeosActivity) owner.getActivity();

        Dialog dialog = BackendManager.createBackendChoiceDialog(mActivity, mActivity.getString(R.string.dialog_backend_choice),
                new DialogInterface.OnClickListener()
                {
                    /**
                     * This method will be invoked when an item in the dialog is clicked.
                     * 
                     * @param dialog
                     *            The dialog that received the click.
                     * @param which
                     *            The position of the item clicked.
                     */
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which is used as an index into getBackends(), so the dialog's entries
                        // must follow that list's order.
                        final Backend backend = BackendManager.getBackends().get(which);
                        // Choosing the backend already in use only closes the dialog.
                        if (!backend.equals(BackendManager.getCurrentBackend()))
                        {
                            // Show alert dialog to really switch backend
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle(R.string.backend);
                            builder.setMessage(R.string.dialog_backend_change_confirm);
                            // Not cancelable, so the user must press one of the two buttons.
                            builder.setCancelable(false);
                            builder.setPositiveButton(R.string.dialog_set, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // The switch runs in the task, and the confirmation dialog
                                    // closes at once.
                                    new BackendSwitchTask(mActivity).execute(backend);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                        // Closes the choice dialog in both cases; the confirmation dialog is a
                        // separate window shown over it.
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public boolean isVisible(MobileShopAuthType type)
    {
        return false;
    }
}

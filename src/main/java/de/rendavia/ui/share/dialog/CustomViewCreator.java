/*
 * Callback that builds a dialog's custom content view from an inflater and container.
 */
package de.rendavia.ui.share.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface CustomViewCreator {

    View createView(LayoutInflater inflater, ViewGroup root);
}

/*
 * Shows a short toast of string c002 on the fragment's activity; throws if the fragment is
 * detached.
 */
package app.locationsearch

import android.widget.Toast
import app.helpers.ToastFactory
import app.resourceids.R

fun showToastCoroutine(fragment: TripSearchFragment) {
    ToastFactory.makeToast(
        fragment.requireActivity(),
        fragment.requireActivity().resources.getString(R.string.c002),
        Toast.LENGTH_SHORT
    ).show()
}

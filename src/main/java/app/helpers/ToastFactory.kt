package app.helpers

import android.content.Context
import android.widget.Toast

/** Creates the app's toasts; the caller shows them. */
class ToastFactory {
    companion object {
        fun makeToast(context: Context, text: CharSequence, duration: Int): Toast =
            Toast.makeText(context, text, duration)
    }
}

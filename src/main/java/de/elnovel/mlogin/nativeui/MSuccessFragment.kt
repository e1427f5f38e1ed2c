/*
 * Shows a success screen whose content depends on a Type passed through the fragment arguments.
 * newInstance stores the type's name and an optional data string in a Bundle. onViewCreated reads
 * them back, shows one of two layouts and hides the other, and for EMAIL_CHANGED fills the
 * subtitle with the data string. The OK button asks the hosting activity to pop its back stack to
 * the overview.
 */
package de.elnovel.mlogin.nativeui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import de.elnovel.mlogin.R
import de.elnovel.mlogin.commons.getText
import de.elnovel.mlogin.views.MButton
import de.elnovel.mlogin.views.MTextView

internal class MSuccessFragment: MBaseFragment() {

    /**
     * Selects which of the two layouts onViewCreated makes visible.
     */
    enum class Type  {
        NONE,
        EMAIL_CHANGED
    }

    companion object {
        private const val KEY_DATA = "KEY_DATA"
        private const val KEY_TYPE = "KEY_TYPE"

        /**
         * The type is stored by its enum name so that onViewCreated can rebuild it with valueOf,
         * and data is only read back for EMAIL_CHANGED.
         */
        fun newInstance(type: MSuccessFragment.Type = MSuccessFragment.Type.NONE, data: String = ""): MSuccessFragment {
            val fragment = MSuccessFragment()
            // A new fragment has no arguments bundle yet
            fragment.arguments = Bundle()
            fragment.arguments?.putString(KEY_TYPE, type.name)
            fragment.arguments?.putString(KEY_DATA, data)
            return fragment
        }
    }

    override val layoutRes: Int = R.layout.fragment_success

    override val titleRes: Int = R.string.success_title

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments and a missing key both fall back to NONE.
        val typeString = arguments?.getString(KEY_TYPE, Type.NONE.name) ?: Type.NONE.name
        val type = Type.valueOf(typeString)
        when (type) {
            Type.NONE -> {
                this.view!!.findViewById<LinearLayout>(R.id.noneLayout).visibility = View.VISIBLE
                this.view!!.findViewById<LinearLayout>(R.id.emailChangedLayout).visibility = View.GONE
            }
            Type.EMAIL_CHANGED -> {
                val data = arguments?.getString(KEY_DATA, "") ?: ""
                // The data string is formatted into the subtitle string resource through getText.
                this.view!!.findViewById<MTextView>(R.id.subTitleText).setText(getText(R.string.success_dialog_email_saved_subtitle, data))

                this.view!!.findViewById<LinearLayout>(R.id.noneLayout).visibility = View.GONE
                this.view!!.findViewById<LinearLayout>(R.id.emailChangedLayout).visibility = View.VISIBLE
            }
        }
        // When baseActivity returns null, tapping OK does nothing.
        this.view!!.findViewById<MButton>(R.id.okBtn).setOnClickListener {
            baseActivity?.popBackStackToOverview()
        }
    }
}

/*
 * Android view that draws the shared NoInternet composable and passes it a flag read from the
 * view's XML attributes. The flag is true both when the view gets no attribute set and when the
 * attribute is not given.
 */
package de.elnovel.mobitick.view.nointernet

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.components.NoInternet
import de.elnovel.mobitick.view.BaseComposeView

class NoInternetViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseComposeView(context, attrs, defStyleAttr) {

    /**
     * Lazy, so the attributes are read when ComposeContent first uses the flag. The TypedArray is
     * recycled straight after the read.
     */
    private val onlyLibMode by lazy {
        if (attrs != null) {
            val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.NoInternetViewImpl)
            val result = styledAttributes.getBoolean(R.styleable.NoInternetViewImpl_onlyLibMode, true)
            styledAttributes.recycle()
            result
        } else {
            true
        }
    }

    @Composable
    override fun ComposeContent() {
        NoInternet(onlyLibMode)
    }
}

/*
 * An image view that shows the icon of one IconViewProduct; it is built through create, since its
 * constructor takes only a Context.
 */
package de.elnovel.mobitick.view.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import drawable.DrawableHelper

open class ProductIconView(context: Context) : AppCompatImageView(context) {

    companion object {
        fun create(context: Context, product: IconViewProduct): ProductIconView =
            ProductIconView(context).apply {
                // The image is whatever DrawableHelper.load returns for the product's drawable
                // resource id.
                setImageDrawable(DrawableHelper.load(context, product.drawable))
            }
    }
}

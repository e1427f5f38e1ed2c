/*
 * TypeToken subclass carrying ProductBundleDto as the runtime decode target.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

class ProductCategoriesGetTypeToken : TypeToken<ProductBundleDto>()

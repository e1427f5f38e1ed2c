/*
 * Contract that field factories use to add views to a form and to read the product, the property
 * being built and its stored values by key.
 */
package de.rendavia.ui.share.form;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;

import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductProperty;

public interface FormViewBuilder {

    ViewGroup beginField();

    void endField();

    void addView(View view);

    Product getProduct();

    ProductProperty getProperty();

    JsonElement getPropertyValue(String propertyKey);

}

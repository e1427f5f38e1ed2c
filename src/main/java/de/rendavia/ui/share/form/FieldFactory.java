/*
 * Contract for creating a field delegate for a property of type T. It receives a FormViewBuilder
 * for views and product data, and a null result means no field.
 */
package de.rendavia.ui.share.form;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.product.ProductPropertyType;
import de.rendavia.ui.share.form.api.FieldDelegate;

public interface FieldFactory<T extends ProductPropertyType> {

    FieldDelegate create(
            FieldIdent fieldIdent,
            T type,
            FormViewBuilder builder);
}

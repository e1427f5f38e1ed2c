/*
 * Builds FieldIdents in the property_ namespace; for example, the suffix size gives property_size.
 */
package de.rendavia.core.model.form.ident;

public class PropertyIdent {
    private static final String PREFIX = "property_";

    private PropertyIdent() {
    }

    public static FieldIdent newPropertyIdent(String suffix) {
        return new FieldIdent(PREFIX + suffix);
    }
}

/*
 * Lists fixed product properties, each carrying its symbolic name and a FieldIdent built once from
 * that name when the enum is initialized.
 */
package de.rendavia.core.di.product;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.ident.PropertyIdent;

public enum KnownPropertyName {
    VALIDITY_START("_requestedValidityStart"),
    VALIDITY_END("_requestedValidityEnd"),
    VALIDITY_START_POINT("_requestedStart"),
    VALIDITY_END_POINT("_requestedDestination"),
    VALIDITY_DURATION("_duration"),
    TOKEN_QUANTITY("_tokenQuantity"),
    TOKEN_PACKAGE_TOKENS_QUANTITY("_tokenPackageTokensQuantity"),
    MAX_ALLOWED_TOKENS("_maxAllowedTokens"),
    AREA("_area"),
    PASSENGER("_passenger");

    private final String mSymbolicName;
    private final FieldIdent mPropertyIdent;

    KnownPropertyName(final String name) {
        mSymbolicName = name;
        // The ident is created eagerly per constant, so getPropertyIdent returns the same object
        // on every call, for example the one built from "_area" for AREA.
        mPropertyIdent = PropertyIdent.newPropertyIdent(mSymbolicName);
    }

    public String getSymbolicName() {
        return mSymbolicName;
    }

    public FieldIdent getPropertyIdent() {
        return mPropertyIdent;
    }
}

/*
 * Builds EditTextFieldDelegate instances from an injected TextManager provider. A fresh
 * TextManager is fetched from the provider on each create call, and every argument is checked for
 * null before construction.
 */
package de.rendavia.ui.share.form.fields;

import android.widget.EditText;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.text.TextManager;

import javax.inject.Inject;
import javax.inject.Provider;

public class EditTextFieldDelegateFactory {
    private final Provider<TextManager> textManagerProvider;

    @Inject
    public EditTextFieldDelegateFactory(Provider<TextManager> textManagerProvider) {
        this.textManagerProvider = checkNotNull(textManagerProvider, 1);
    }

    public EditTextFieldDelegate create(FieldIdent id, EditText view) {
        return new EditTextFieldDelegate(checkNotNull(id, 1), checkNotNull(view, 2), checkNotNull(this.textManagerProvider.get(), 3));
    }

    /**
     * Throws a NullPointerException that carries a 1-based argument index; index 3 in create
     * refers to the TextManager returned by the provider.
     */
    private static <T> T checkNotNull(T reference, int argumentIndex) {
        if (reference == null) {
            throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
        } else {
            return reference;
        }
    }
}

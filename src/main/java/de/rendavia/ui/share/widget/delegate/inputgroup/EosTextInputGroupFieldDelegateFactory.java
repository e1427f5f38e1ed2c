/*
 * Creates EosTextInputGroupFieldDelegate instances, taking the TextManager from an injected
 * Provider on each create call and passing the caller's arguments through.
 */
package de.rendavia.ui.share.widget.delegate.inputgroup;

import android.widget.TextView;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.text.TextManager;
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout;

import javax.inject.Inject;
import javax.inject.Provider;

public class EosTextInputGroupFieldDelegateFactory {
    private final Provider<TextManager> textManagerProvider;

    @Inject
    public EosTextInputGroupFieldDelegateFactory(Provider<TextManager> textManagerProvider) {
        this.textManagerProvider = checkNotNull(textManagerProvider, 1);
    }

    public EosTextInputGroupFieldDelegate create(FieldIdent fieldIdent, TextView errorTextView, EditTextGroupValueAccessor valueAccessor, EosTextInputLayout... views) {
        // Each argument and the provided TextManager are checked before construction; a null
        // throws a NullPointerException that names its position, for example index 3 for a null
        // valueAccessor.
        return new EosTextInputGroupFieldDelegate(checkNotNull(fieldIdent, 1), checkNotNull(errorTextView, 2), checkNotNull(valueAccessor, 3), 
            checkNotNull(textManagerProvider.get(), 4), checkNotNull(views, 5));
    }

    /**
     * Returns the reference unchanged so the checks can sit inside argument lists.
     */
    private static <T> T checkNotNull(T reference, int argumentIndex) {
        if (reference == null) {
            throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
        } else {
            return reference;
        }
    }
}

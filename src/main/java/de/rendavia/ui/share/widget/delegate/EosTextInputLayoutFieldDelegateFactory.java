/*
 * Creates EosTextInputLayoutFieldDelegate instances, fetching the TextManager from the injected
 * Provider at each create call rather than once at construction. Every argument is null-checked
 * and fails with a NullPointerException that names its 1-based argument index.
 */
package de.rendavia.ui.share.widget.delegate;

import androidx.annotation.NonNull;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.text.TextManager;
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout;

import javax.inject.Inject;
import javax.inject.Provider;

public class EosTextInputLayoutFieldDelegateFactory {

    private final Provider<TextManager> textManagerProvider;

    @Inject
    public EosTextInputLayoutFieldDelegateFactory(final Provider<TextManager> textManagerProvider) {
        this.textManagerProvider = checkNotNull(textManagerProvider, 1);
    }

    public EosTextInputLayoutFieldDelegate create(@NonNull FieldIdent ident, @NonNull EosTextInputLayout view) {
        return new EosTextInputLayoutFieldDelegate(checkNotNull(ident, 1), checkNotNull(view, 2), checkNotNull(
                textManagerProvider.get(), 3));
    }

    /**
     * Example: a null view passed to create throws with "Argument index: 2", and a provider
     * returning null gives index 3.
     */
    private static <T> T checkNotNull(T arg, int index) {
        if (arg == null) {
            throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + index);
        }
        return arg;
    }

}

/*
 * Creates EosSepaFieldDelegate instances, checking each object argument for null and taking a
 * TextManager from the injected provider on each create call.
 */
package de.rendavia.ui.sepaconfig.delegate;

import android.widget.EditText;
import android.widget.TextView;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.text.TextManager;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Factory that creates EOS injected {@link EosSepaFieldDelegate} instances.
 */
public class EosSepaFieldDelegateFactory {

    private final Provider<TextManager> textManagerProvider;

    @Inject
    public EosSepaFieldDelegateFactory(Provider<TextManager> textManagerProvider) {
        this.textManagerProvider = checkNotNull(textManagerProvider, 1);
    }

    /**
     * Argument indexes in the null-check messages follow the delegate constructor's order.
     * fieldType is an int and needs no check, so index 4 is skipped and the TextManager reports 5.
     */
    public EosSepaFieldDelegate create(FieldIdent ident, EditText editText, TextView textView, int fieldType) {
        return new EosSepaFieldDelegate(
                checkNotNull(ident, 1),
                checkNotNull(editText, 2),
                checkNotNull(textView, 3),
                fieldType,
                checkNotNull(textManagerProvider.get(), 5));
    }

    /**
     * Returns the reference unchanged, or throws NullPointerException whose message carries the
     * argument index.
     */
    private static <T> T checkNotNull(T reference, int argumentIndex) {
        if (reference == null) {
            throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
        } else {
            return reference;
        }
    }

}

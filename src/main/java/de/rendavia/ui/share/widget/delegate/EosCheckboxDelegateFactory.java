/*
 * Creates EosCheckboxDelegate instances, fetching the TextManager from an injected Provider on
 * each create call and failing fast on any null argument.
 */
package de.rendavia.ui.share.widget.delegate;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.text.TextManager;

import javax.inject.Inject;
import javax.inject.Provider;

public class EosCheckboxDelegateFactory {

    private final Provider<TextManager> textManagerProvider;

    @Inject public EosCheckboxDelegateFactory(final Provider<TextManager> textManagerProvider) {
        // Index 1 is the position of the provider within this constructor, not within create.
        this.textManagerProvider = checkNotNull(textManagerProvider, 1);
    }

    public EosCheckboxDelegate create(final FieldIdent ident, final CheckBox checkBox, final TextView errorTextView, final ViewGroup frame) {
        // The provider is queried on every create call; a null TextManager from it fails with
        // index 5, one past the four caller arguments.
        return new EosCheckboxDelegate(checkNotNull(ident, 1), checkNotNull(checkBox, 2), checkNotNull(
                errorTextView, 3), checkNotNull(frame, 4), checkNotNull(textManagerProvider.get(), 5));
    }

    /**
     * Returns the reference unchanged so arguments can be checked inline; the exception message
     * carries the argument's 1-based position.
     */
    private static <T> T checkNotNull(T reference, int argumentIndex) {
        if (reference == null) throw new NullPointerException(
                "@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
        return reference;
    }
}

/*
 * Creates EosChoiceFieldDelegate instances, fetching the TextManager from an injected Provider on
 * each create call and rejecting null arguments.
 */
package de.rendavia.ui.share.widget.delegate;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.text.TextManager;
import de.rendavia.ui.share.widget.choice.SimpleChoiceAdapter;

import javax.inject.Inject;
import javax.inject.Provider;

public class EosChoiceFieldDelegateFactory {

    private final Provider<TextManager> textManagerProvider;

    @Inject public EosChoiceFieldDelegateFactory(final Provider<TextManager> textManagerProvider) {
        // Index 1 refers to this constructor's single argument.
        this.textManagerProvider = checkNotNull(textManagerProvider, 1);
    }

    public EosChoiceFieldDelegate create(final FieldIdent ident, final RecyclerView recyclerView, final SimpleChoiceAdapter adapter, final TextView error) {
        // Caller arguments are checked as indices 1 to 4, and the TextManager returned by the
        // provider is checked as index 5.
        return new EosChoiceFieldDelegate(checkNotNull(ident, 1), checkNotNull(recyclerView, 2), checkNotNull(
                adapter, 3), checkNotNull(error, 4), checkNotNull(textManagerProvider.get(), 5));
    }

    /**
     * Returns the reference unchanged so checks can wrap arguments inline; the message names the
     * failing 1-based position.
     */
    private static <T> T checkNotNull(T reference, int argumentIndex) {
        if (reference == null) throw new NullPointerException(
                "@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
        return reference;
    }
}

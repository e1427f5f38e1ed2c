/*
 * Creates EosPassengerFieldDelegate instances, taking the TextManager, ActionRegistry and Gson
 * from injected providers on each create call. Every provider and argument is null-checked, so a
 * missing dependency fails at creation time with its position in the message.
 */
package de.rendavia.ui.share.widget.delegate;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.text.TextManager;
import de.rendavia.ui.productconfig.passenger.PassengerChoiceAdapter;
import de.rendavia.ui.share.action.ActionRegistry;

import javax.inject.Inject;
import javax.inject.Provider;

public class EosPassengerFieldDelegateFactory {

    private final Provider<TextManager> textManagerProvider;
    private final Provider<ActionRegistry> actionRegistryProvider;
    private final Provider<Gson> gsonProvider;

    @Inject public EosPassengerFieldDelegateFactory(final Provider<TextManager> textManagerProvider, final Provider<ActionRegistry> actionRegistryProvider, final Provider<Gson> gsonProvider) {
        // Indices 1 to 3 refer to constructor positions, separate from the numbering used in
        // create.
        this.textManagerProvider = checkNotNull(textManagerProvider, 1);
        this.actionRegistryProvider = checkNotNull(actionRegistryProvider, 2);
        this.gsonProvider = checkNotNull(gsonProvider, 3);
    }

    public EosPassengerFieldDelegate create(final FieldIdent ident, final RecyclerView recyclerView, final PassengerChoiceAdapter adapter, final TextView error) {
        // Caller arguments are checked as indices 1 to 4, and the values returned by the
        // TextManager, ActionRegistry and Gson providers as 5, 6 and 7. For example, a Gson
        // provider that returns null fails with index 7.
        return new EosPassengerFieldDelegate(checkNotNull(ident, 1), checkNotNull(recyclerView, 2), checkNotNull(
                adapter, 3), checkNotNull(error, 4), checkNotNull(textManagerProvider.get(), 5), checkNotNull(
                actionRegistryProvider.get(), 6), checkNotNull(gsonProvider.get(), 7));
    }

    /**
     * Returns the reference unchanged so it can wrap each argument inline; a null raises
     * NullPointerException naming the 1-based index.
     */
    private static <T> T checkNotNull(T reference, int argumentIndex) {
        if (reference == null) throw new NullPointerException(
                "@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
        return reference;
    }
}

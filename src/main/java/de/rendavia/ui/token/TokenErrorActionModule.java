/*
 * Adds one action provider, under the key "tokens_needed", to a set of ActionProvider bindings.
 * Each time its createFragment is called it returns a new TokenErrorFragment. Including
 * TokenErrorModule brings in that fragment's injector.
 */
package de.rendavia.ui.token;

import androidx.fragment.app.DialogFragment;

import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.DialogFragmentActionProvider;

@dagger.Module(includes = TokenErrorModule.class)
public abstract class TokenErrorActionModule {
    @Provides
    @IntoSet
    static ActionProvider action() {
        return new DialogFragmentActionProvider("tokens_needed") {
            @Override
            protected DialogFragment createFragment() {
                return new TokenErrorFragment();
            }
        };
    }
}

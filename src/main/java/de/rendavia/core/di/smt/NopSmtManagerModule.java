/*
 * Binds the SmtManager and TicketSigner interfaces to their Nop implementations, so injecting
 * either interface yields those classes.
 */
package de.rendavia.core.di.smt;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.smt.NopSmtManagerImpl;
import de.rendavia.core.smt.NopTicketSignerImpl;
import de.rendavia.core.smt.SmtManager;
import de.rendavia.core.smt.TicketSigner;

@Module
public interface NopSmtManagerModule {

    @Binds
    SmtManager manager(NopSmtManagerImpl manager);

    @Binds
    TicketSigner ticketSigner(NopTicketSignerImpl ticketSigner);
}

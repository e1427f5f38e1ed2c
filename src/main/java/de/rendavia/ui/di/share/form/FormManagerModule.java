/*
 * Makes FormManagerImpl the object handed out wherever a FormManager is injected, and brings in
 * the bindings of FormJsonModule with it.
 */
package de.rendavia.ui.di.share.form;

import dagger.Binds;

import de.rendavia.core.di.form.FormJsonModule;
import de.rendavia.ui.share.form.api.FormManager;
import de.rendavia.ui.share.form.manager.FormManagerImpl;

@dagger.Module(
        includes = {
                FormJsonModule.class
        }
)
public abstract class FormManagerModule {

    @Binds
    abstract FormManager bindFormManager(FormManagerImpl formManager);
}

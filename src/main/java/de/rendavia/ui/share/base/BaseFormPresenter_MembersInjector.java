/*
 * Injects a BaseFormPresenter by getting a LifecycleManager from the provider on each
 * injectMembers call and passing it to registerLifecycle, the method the presenter marks with
 * Inject. The static create only wraps the provider.
 */
package de.rendavia.ui.share.base;

import dagger.MembersInjector;

import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class BaseFormPresenter_MembersInjector<V extends FormManagerView> implements MembersInjector<BaseFormPresenter<V>> {
    private final Provider<LifecycleManager> managerProvider;

    public BaseFormPresenter_MembersInjector(Provider<LifecycleManager> managerProvider) {
        this.managerProvider = managerProvider;
    }

    public static <V extends FormManagerView> MembersInjector<BaseFormPresenter<V>> create(Provider<LifecycleManager> managerProvider) {
        return new BaseFormPresenter_MembersInjector<V>(managerProvider);
    }

    @Override
    public void injectMembers(BaseFormPresenter<V> instance) {
        injectRegisterLifecycle(instance, managerProvider.get());
    }

    /**
     * Lets a caller inject a specific manager directly, without going through a provider.
     */
    public static <V extends FormManagerView> void injectRegisterLifecycle(BaseFormPresenter<V> instance, LifecycleManager lifecycleManager) {
        instance.registerLifecycle(lifecycleManager);
    }
}

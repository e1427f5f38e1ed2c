package de.rendavia.ems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.client.ClientConfig;
import de.rendavia.core.client.injector.InjectorMap;
import de.rendavia.core.client.injector.InjectorMap_Factory;
import de.rendavia.core.model.browser.BrowserInteractionData;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.ClientUiConfig;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.action.ActionRegistry_Factory;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;
import de.rendavia.ui.share.container.BaseUiApplicationComponent;
import de.rendavia.ui.webview.WebViewFragment;
import de.rendavia.ui.webview.WebViewFragment_MembersInjector;
import de.rendavia.ui.webview.WebViewPresenterImpl_Factory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The application component comes with the shop's DI part; until then this test hands the host the
 * injectors and the one action it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentHostActivityTest {

    @After
    public void forgetComponent() {
        ClientConfig.setComponentProvider(null);
        ClientUiConfig.setComponentProvider(null);
    }

    @Test
    public void hostRunsTheActionOfItsIntentAndShowsTheScreen() {
        Bundle args = new Bundle();
        args.putParcelable(ActionKeys.Extra.BROWSER_DATA,
                BrowserInteractionData.builder().startUrl("https://shop.invalid/3ds").build());
        ActionRegistry registry = ActionRegistry_Factory.newActionRegistry(
                Map.of("webview", new SimpleFragmentActionProvider("webview") {
                    @Override
                    protected Fragment createFragment() {
                        return new WebViewFragment();
                    }
                }.getProvider()),
                Collections.emptySet());
        InjectorMap injectors = InjectorMap_Factory.newInjectorMap(Map.of(
                FragmentHostActivity.class,
                FragmentHostActivity_MembersInjector.create(() -> registry, AtomicReference::new),
                WebViewFragment.class,
                WebViewFragment_MembersInjector.create(() -> null,
                        () -> WebViewPresenterImpl_Factory.newWebViewPresenterImpl(registry, args))));
        BaseUiApplicationComponent component = new BaseUiApplicationComponent() {
            @Override
            public ActionRegistry actions() {
                return registry;
            }

            @Override
            public Set<ApplicationFocusListener> focusListeners() {
                return Collections.emptySet();
            }

            @Override
            public InjectorMap injectorMap() {
                return injectors;
            }
        };
        ClientConfig.setComponentProvider(() -> component);
        ClientUiConfig.setComponentProvider(() -> component);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FragmentHostActivity.class)
                .putExtra(FragmentHostActivity.EXTRA_ACTION, "webview")
                .putExtra(FragmentHostActivity.EXTRA_ACTION_ARGS, args);

        FragmentHostActivity activity = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();

        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(screen instanceof WebViewFragment);
        assertNotNull(activity.getSupportActionBar());
        WebView webView = screen.requireView().findViewById(R.id.webview);
        assertEquals("https://shop.invalid/3ds", shadowOf(webView).getLastLoadedUrl());
    }
}

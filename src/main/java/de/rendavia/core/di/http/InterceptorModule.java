package de.rendavia.core.di.http;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ElementsIntoSet;

import de.rendavia.core.http.interceptor.LogInterceptor;
import de.rendavia.core.http.interceptor.OrderedInterceptor;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import javax.inject.Named;

@Module
public class InterceptorModule {
    /**
     * The tag is up to two segments after the version, e.g. "/1.0.0/oauth/token/refresh" gives
     * "oauth/token".
     */
    private static final Pattern OAUTH_TAG_PATTERN = Pattern.compile("/\\d+\\.\\d+\\.\\d+/([^/]+(?:/[^/]+)?)");
    /**
     * Captures up to two path segments behind the version number (three numbers separated by
     * dots). Requests to orderservice, except orderservice/ticket_transfer, keep one more
     * segment, so that orderservice calls can be told apart.
     */
    private static final Pattern MOBILE_API_TAG_PATTERN = Pattern.compile("/\\d+\\.\\d+\\.\\d+/((?:orderservice/(?!ticket_transfer/))?[^/]+(?:/[^/]+)?)");
    /**
     * Captures everything behind the first occurrence of three numbers separated by dots.
     */
    private static final Pattern ASSET_TAG_PATTERN = Pattern.compile("\\d+\\.\\d+\\.\\d+/(.*)");

    /**
     * Each set is a HashSet, so insertion order is not kept, and adding an interceptor equal to
     * one already present has no effect.
     */
    private Set<OrderedInterceptor> mForMobileApi = new HashSet<>();
    private Set<OrderedInterceptor> mForOAuth = new HashSet<>();
    private Set<OrderedInterceptor> mForAssets = new HashSet<>();
    private Set<OrderedInterceptor> mForOther = new HashSet<>();

    /**
     * Shortcut to add a logging interceptor for OAuth api.
     * @return this module, for chaining
     */
    public InterceptorModule logOauth() {
        return oauth(new LogInterceptor(OrderedInterceptor.ORDER_LOGGING, 0, "OAuth", OAUTH_TAG_PATTERN, null));
    }

    /**
     * Shortcut to add a logging interceptor for mobileapi api.
     * @return this module, for chaining
     */
    public InterceptorModule logMobileApi() {
        // Example tags: "/1.2.3/orderservice/order/list" gives "orderservice/order/list", but
        // "/1.2.3/orderservice/ticket_transfer/x" gives only "orderservice/ticket_transfer".
        return mobileApi(new LogInterceptor(OrderedInterceptor.ORDER_LOGGING, 0, "MobileApi", MOBILE_API_TAG_PATTERN, null));
    }

    /**
     * Shortcut to add a logging interceptor for assets api.
     * @return this module, for chaining
     */
    public InterceptorModule logAssets() {
        // Example tag: a path "/assets/2.1.0/img/logo.png" gives "img/logo.png", since everything
        // after the first version match is kept.
        return assets(new LogInterceptor(OrderedInterceptor.ORDER_LOGGING, LogInterceptor.NO_BODY, "Assets", ASSET_TAG_PATTERN, null));
    }

    /**
     * Shortcut to add a logging interceptor for all other requests.
     * @return this module, for chaining
     */
    public InterceptorModule logOther() {
        return other(new LogInterceptor(OrderedInterceptor.ORDER_LOGGING, 0, "OtherApi", null, null));
    }

    /**
     * Add an interceptor for OAuth requests
     * @param theInterceptor the interceptor
     * @return this module, for chaining
     */
    public InterceptorModule oauth(OrderedInterceptor theInterceptor) {
        // Register interceptors before the module is handed to the component, because provideOAuth
        // hands out this very set.
        mForOAuth.add(theInterceptor);
        return this;
    }

    /**
     * Add an interceptor for mobileapi requests
     * @param theInterceptor the interceptor
     * @return this module, for chaining
     */
    public InterceptorModule mobileApi(OrderedInterceptor theInterceptor) {
        mForMobileApi.add(theInterceptor);
        return this;
    }

    /**
     * Add an interceptor for requests to the assets
     * @param theInterceptor the interceptor
     * @return this module, for chaining
     */
    public InterceptorModule assets(OrderedInterceptor theInterceptor) {
        mForAssets.add(theInterceptor);
        return this;
    }

    /**
     * Add an interceptor to be applied to all other requests
     * @param theInterceptor the interceptor
     * @return this module, for chaining
     */
    public InterceptorModule other(OrderedInterceptor theInterceptor) {
        mForOther.add(theInterceptor);
        return this;
    }

    // *********************** Interceptor providers ***********************

    @Provides
    @ElementsIntoSet
    @Named("oauth")
    Set<OrderedInterceptor> provideOAuth() {
        // Returns the field itself. Its elements join every other "oauth" contribution, such as
        // the date and tenant interceptors from MobileApiModule. An empty set adds nothing.
        return mForOAuth;
    }

    @Provides
    @ElementsIntoSet
    @Named("mobileapi")
    Set<OrderedInterceptor> provideMobileApi() {
        // The qualifier must stay "mobileapi" so these merge with MobileApiModule's bindings and
        // reach its OkHttpClient.
        return mForMobileApi;
    }

    @Provides
    @ElementsIntoSet
    @Named("assets")
    Set<OrderedInterceptor> provideAssets() {
        return mForAssets;
    }

    @Provides
    @ElementsIntoSet
    @Named("otherApis")
    Set<OrderedInterceptor> provideOtherApis() {
        // The qualifier is "otherApis", not the method name other(). Consumers must use this exact
        // string.
        return mForOther;
    }
}

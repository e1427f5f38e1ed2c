/*
 * Adds the injected tenant string as the X-Tenant header to each request, then passes the request
 * on down the chain.
 */
package de.rendavia.core.http.interceptor;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

import okhttp3.Response;

/**
 * Interceptor that names the client's tenant in a header of every request.
 */
public class TenantInterceptor implements OrderedInterceptor {

    static final String HEADER_TENANT = "X-Tenant";

    private final String mTenant;

    @Inject
    public TenantInterceptor(@Named("tenant") String tenant) {
        mTenant = tenant;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any X-Tenant value already set on the request instead of adding a
        // second one.
        return chain.proceed(chain.request().newBuilder().header(HEADER_TENANT, mTenant).build());
    }

    @Override
    public int getOrderValue() {
        // Its order value sits one below ORDER_DATE.
        return ORDER_DATE - 1;
    }
}

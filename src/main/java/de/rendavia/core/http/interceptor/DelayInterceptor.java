/*
 * Slows each HTTP call by sleeping a fixed time before passing the request on and again after the
 * response comes back. The interceptor's position in the chain is the order value given at
 * construction.
 */
package de.rendavia.core.http.interceptor;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DelayInterceptor implements OrderedInterceptor {

	private final long mResponseDelay;
	private final int mOrder;
	private final long mRequestDelay;

	public DelayInterceptor(final long requestDelay, final long responseDelay, final int order) {
		mRequestDelay = requestDelay;
		mResponseDelay = responseDelay;
		mOrder = order;
	}

	@Override
	public int getOrderValue() {
		return mOrder;
	}

	@Override
	public Response intercept(final Interceptor.Chain chain) throws IOException {
		try {
			// An interrupt during either sleep is rethrown as InterruptedIOException, which fits
			// the IOException contract of intercept. A zero delay does not wait, and a negative
			// one makes Thread.sleep throw IllegalArgumentException.
			Thread.sleep(mRequestDelay);
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
		final Request request = chain.request();
		final Response response = chain.proceed(request);
		try {
			Thread.sleep(mResponseDelay);
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
		return response;
	}

}

/*
 * Adds interceptors to an OkHttp builder in ascending order value, so a lower value is added
 * earlier and sees the request first. Sorting runs on a copied array, leaving the given collection
 * unchanged. Equal values keep the collection's iteration order because Arrays.sort on objects is
 * stable.
 */
package de.rendavia.core.http.interceptor;

import java.util.Arrays;
import java.util.Collection;

import okhttp3.OkHttpClient;

public class OrderedInterceptorUtils {
	static public void addToBuilder(final OkHttpClient.Builder builder, final Collection<OrderedInterceptor> interceptors) {
		final OrderedInterceptor[] ordered = toOrdered(interceptors);

		for (final OrderedInterceptor interceptor : ordered) {
			builder.addInterceptor(interceptor);
		}
	}

	static private OrderedInterceptor[] toOrdered(final Collection<OrderedInterceptor> interceptors) {
		final OrderedInterceptor[] ordered = interceptors.toArray(new OrderedInterceptor[interceptors.size()]);
		Arrays.sort(ordered, OrderedInterceptor.COMPARATOR);
		return ordered;
	}

	private OrderedInterceptorUtils() {
	}
}

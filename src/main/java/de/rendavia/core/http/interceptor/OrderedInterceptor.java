package de.rendavia.core.http.interceptor;

import java.util.Comparator;

import okhttp3.Interceptor;

/**
 * Represents HTTP(s) interceptor with awareness of ordinal position in processing chain
 */
public interface OrderedInterceptor extends Interceptor {

	/**
	 * Sorts by ascending order value, so a lower value is placed earlier in the chain.
	 */
	Comparator COMPARATOR = new Comparator<OrderedInterceptor>() {
		@Override
		public int compare(final OrderedInterceptor obj1, final OrderedInterceptor obj2) {
			return obj1.getOrderValue() - obj2.getOrderValue();
		}
	};

	/** Position of this interceptor in the processing chain */
	int getOrderValue();

	/** Recommended order for request time stamp manipulation */
	int ORDER_DATE = 42;

	/** Interested in headers added by previous interceptors for request analysis */
	int ORDER_HEADERS = 50;

	/** Order value for interceptors used for request and response logging */
	int ORDER_LOGGING = 1000;
}

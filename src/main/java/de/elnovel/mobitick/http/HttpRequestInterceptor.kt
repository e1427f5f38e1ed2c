package de.elnovel.mobitick.http

/**
 * Interface for intercepting HTTP Requests before they get performed.
 */
interface HttpRequestInterceptor {

	/**
	 * The result must keep the body type T. An interceptor may swap in a different request, such
	 * as one with extra headers.
	 */
	suspend fun <T> intercept(
		request: HttpRequest<T>,
	): HttpRequest<T>
}

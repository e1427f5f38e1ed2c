package rest.client

// Hook that may transform a request, e.g. to add headers
interface RequestInterceptor {
    /**
     * Must return a request with the same body type; URL or headers may change.
     */
    fun <T: Any> intercept(request: HttpRequest<T>): HttpRequest<T>
}

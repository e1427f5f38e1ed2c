/*
 * Logs HTTP calls to the Android verbose log: method, URL, headers, elapsed time, status and,
 * unless the NO_BODY bit is set in flags, textual bodies split into chunks. intercept first
 * applies the optional URL filter. A matching call gets a tag built from the base tag, an optional
 * fragment captured from the URL and a per-tag counter, and processWithLog then logs around
 * chain.proceed. Reading a body consumes it, so each logged body is rebuilt from the captured
 * bytes before the call continues. The counter map is shared by concurrent calls and guarded by
 * synchronizing on it.
 */
package de.rendavia.core.http.interceptor;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class LogInterceptor implements OrderedInterceptor {

	/** Specifies that no request and response bodies should be logged. */
	public static final int NO_BODY = 1;

	private final int mOrderValue;
	private final int mFlags;
	private final String mTag;
	private final Pattern mLogPattern;
	private final Pattern mTagPattern;

	/**
	 * Counts requests per tag, so repeated calls with the same tag log as [0], [1] and so on.
	 * Entries are added but never removed.
	 */
	private final Map<String, AtomicInteger> mRequestCounters = new HashMap<>();

	/**
	 * Constructor for interceptor used to log HTTP(S) requests according to flags
	 *
	 * @param orderValue  Position of this interceptor in OkHttp interceptor chain
	 * @param flags       Interceptor configuration flags
	 * @param tag         Log tag to be displayed with each (informational) message
	 * @param tagPattern  Optional pattern for extracting components of URL to be used as additional log tag
	 * @param logPattern  Optional pattern for filtering URLs which are logged
	 */
	public LogInterceptor(final int orderValue, final int flags, final String tag,
						  final Pattern tagPattern, final Pattern logPattern) {
		mOrderValue = orderValue;
		mFlags = flags;
		mTag = tag;
		mTagPattern = tagPattern;
		mLogPattern = logPattern;
	}

	@Override
	public Response intercept(final Interceptor.Chain chain) throws IOException {
		final Request request = chain.request();
		final HttpUrl url = request.url();
		// With no log pattern every call is logged. find() matches anywhere in the URL, not only
		// the whole string.
		if ((mLogPattern == null || mLogPattern.matcher(url.toString()).find())) {
			return processWithLog(makeRequestTag(url), chain);
		} else {
			return chain.proceed(chain.request());
		}
	}

	private String makeRequestTag(final HttpUrl url) {
		String tag = "Request:" + mTag;
		// For example, with base tag "api", the pattern "/v1/(\w+)" and a URL path of /v1/users,
		// the tag becomes "Request:api:users". A pattern without groups appends the whole match,
		// and a non-matching URL leaves "Request:api".
		if (mTagPattern != null) {
			final Matcher matcher = mTagPattern.matcher(url.toString());
			if (matcher.find()) {
				if (matcher.groupCount() > 0) {
					tag += ":" + matcher.group(1);
				} else {
					tag += ":" + matcher.group(0);
				}
			}
		}

		// HashMap is not thread-safe, so lookup, insertion and increment run under one lock;
		// otherwise two concurrent requests could get the same number.
		synchronized (mRequestCounters) {
			AtomicInteger tagCounter = mRequestCounters.get(tag);
			if (tagCounter == null) {
				tagCounter = new AtomicInteger(0);
				mRequestCounters.put(tag, tagCounter);
			}
			return tag + "[" + tagCounter.getAndIncrement() + "]";
		}
	}

	private Response processWithLog(final String requestTag, final Interceptor.Chain chain) throws IOException {
		Request request = chain.request();
		Log.v(requestTag, "request: " + request.method() + " " + request.url());
		logHeaders(requestTag, "request", request.headers());

		final RequestBody requestBody = request.body();
		if (requestBody != null) {
			// Writing the body into a buffer may consume a one-shot body, so the request is
			// rebuilt with a new body from the same bytes, keeping its method and content type.
			// The bytes are decoded for the log with the platform default charset.
			if (!hasFlag(NO_BODY)) {
				// There is a request body and we are logging request body
				final Buffer buffer = new Buffer();
				requestBody.writeTo(buffer);

				final byte[] requestBytes = buffer.readByteArray();
				logBody(requestTag, "request body: ", new String(requestBytes));
				request = request.newBuilder().method(request.method(), RequestBody.create(requestBody.contentType(), requestBytes)).build();
			}
		}

		// elapsedRealtime is monotonic, so measured times do not jump when the wall clock is
		// changed.
		final long requestTime = SystemClock.elapsedRealtime();
		Response response;
		try {
			response = chain.proceed(request);
		} catch (Throwable throwable) {
			logResponseTime(requestTag, "failure time: ", requestTime);
			Log.e(requestTag, throwable.toString());
			throw throwable;
		}
		logResponseTime(requestTag, "response time: ", requestTime);
		Log.v(requestTag, "response: " + response.code() + " " + response.message());
		logHeaders(requestTag, "response", response.headers());

		final ResponseBody responseBody = response.body();
		if (responseBody != null) {
			final MediaType mediaType = responseBody.contentType();
			// contentLength reports -1 when the length is not known in advance.
			Log.v(requestTag, "response body info: " + mediaType + " length: " + responseBody.contentLength());
			if (!hasFlag(NO_BODY) && isTextualMediaType(mediaType)) {

				// bytes() reads the whole body into memory and closes it, so the response is
				// rebuilt around a fresh body holding those bytes; otherwise the caller would find
				// it already consumed.
				final byte[] bodyBytes = responseBody.bytes();
				logBody(requestTag, "response body: ", new String(bodyBytes));

				response = response.newBuilder().body(ResponseBody.create(mediaType, bodyBytes)).build();
			}
		} else {
			Log.v(requestTag, "response body: null");
		}
		return response;
	}

	private boolean isTextualMediaType(final MediaType type) {
		return type != null && (type.type().equals("text") || (type.type().equals("application") && type.subtype().equals("json")));
	}

	private void logResponseTime(final String tag, final String message, final long requestTime) {
		final long responseTime = SystemClock.elapsedRealtime() - requestTime;
		final String logMessage = message + responseTime + "ms";
		Log.v(tag, logMessage);
	}

	private boolean hasFlag(final int flag) {
		// True when any bit of the given flag is set in the configured flags.
		return (flag & mFlags) != 0;
	}

	private void logHeaders(final String tag, final String headerTarget, final Headers headers) {
		for (String headerName : headers.names()) {
			Log.v(tag, headerTarget + " header: " + headerName + ": " + headers.get(headerName));
		}
	}

	private void logBody(final String tag, final String type, final String body) {
		// Long bodies are logged in pieces
		int MAX_LOG_SIZE = 2000;
		// A 4500-character body logs three lines of 2000, 2000 and 500 characters, each prefixed
		// with the body type. An empty body logs nothing.
		for (int i = 0; i < body.length(); i = i + MAX_LOG_SIZE) {
			final int end = Math.min(body.length(), i + MAX_LOG_SIZE);
			Log.v(tag, type + body.substring(i, end));
		}
	}

	@Override
	public int getOrderValue() {
		return mOrderValue;
	}
}

package de.rendavia.core.http;

/**
 * Holds HTTP header names as constants and cannot be instantiated.
 */
public class EmsHeaders {

	/**
	 * Header identifying the user action that triggered the request
	 */
	public static final String USER_ACTION = "Ems-UserAction";

	/**
	 * private constructor to disallow creating of instances
	 */
	private EmsHeaders() {
	}
}

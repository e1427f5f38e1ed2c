/*
 * Holds five client settings given at construction and exposes each as a String binding under its
 * own Named qualifier. Every provider returns its stored field unchanged, so the values stay fixed
 * for the module's lifetime.
 */
package de.rendavia.core.di.client;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class ClientConfigModule {

	private final String mLibVersion;
	private final String mTenant;
	private final String mBaseUrl;
	private final String mAppUsername;
	private final String mAppPassword;

	/**
	 * Creates a new config module
	 *
	 * @param libVersion
	 * 		Version of library
	 * @param baseUrl
	 * 		Base URL for API calls
	 */
	public ClientConfigModule(String libVersion, String tenant, String baseUrl, String appUsername, String appPassword) {
		mLibVersion = libVersion;
		mTenant = tenant;
		mBaseUrl = baseUrl;
		mAppUsername = appUsername;
		mAppPassword = appPassword;
	}

	@Provides
	@Named("lib_version")
	String provideLibVersion() {
		return mLibVersion;
	}

	@Provides
	@Named("tenant")
	String provideTenant() {
		return mTenant;
	}

	@Provides
	@Named("base_url")
	String provideBaseUrl() {
		return mBaseUrl;
	}
	
	/**
	 * Dagger keys this binding by the Named qualifier and return type, so the get prefix instead
	 * of provide does not change injection.
	 */
	@Provides
	@Named("app_username")
	String getAppUsername() {
		return mAppUsername;
	}
	
	@Provides
	@Named("app_password")
	String getAppPassword() {
		return mAppPassword;
	}

}

package de.rendavia.core.di.client;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import java.io.File;

import javax.inject.Named;

/** Module providing assets variables */
@Module
public class AssetsConfigModule {

	private String mAssetsUrl;
	private final String mAssetsDir;
	private final long mMinIntervalMinutes;
	private int mMaxParallel;

	/**
	 * Creates a new AssetsConfigModule
	 *
	 * @param assetsUrl
	 * 		URL to fetch assets from
	 * @param assetsDir
	 * 		Name of directory in app files dir
	 */
	public AssetsConfigModule(String assetsUrl, String assetsDir, long minIntervalMinutes, int maxParallel) {
		mAssetsUrl = assetsUrl;
		mAssetsDir = assetsDir;
		mMinIntervalMinutes = minIntervalMinutes;
		mMaxParallel = maxParallel;
	}

	@Provides
	@Named("assets_url")
	String provideAssetsUrl() {
		return mAssetsUrl;
	}

	/**
	 * Returns a new File below the app's private files dir on each call. The directory itself is
	 * not created here.
	 */
	@Provides
	@Named("assets_dir")
	File provideAssetsDir(Context context) {
		return new File(context.getFilesDir(), mAssetsDir);
	}

	/**
	 * Converts minutes to milliseconds, e.g. 15 minutes gives 900,000. The multiplication is done
	 * in long.
	 */
	@Provides
	@Named("assets_min_interval")
	long provideMinInterval() {
		return mMinIntervalMinutes * 60000;
	}

	@Provides
	@Named("assets_max_parallel_downloads")
	int provideMaxParallel() {
		return mMaxParallel;
	}
}

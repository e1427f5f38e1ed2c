/*
 * Keeps the current product config in memory and drives the ProductUpdateTask runs that refresh
 * it. runUpdate is the only place a task starts: it cancels any running task, asks for a config
 * load while none is held, passes the held cache serial and registers this object as the task's
 * callback. The three task callbacks store configs, end a run, send local broadcasts and serve the
 * callbacks queued by callOnConfigLoaded. isUpdating is true exactly while mUpdateTask is set.
 */
package de.rendavia.core.product;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.common.SafeUtils;
import de.rendavia.common.async.Callback;
import de.rendavia.common.async.Cancelable;
import de.rendavia.common.async.NullCancelable;
import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductArticle;
import de.rendavia.core.model.product.ProductCategory;
import de.rendavia.core.model.product.ProductManagerData;
import de.rendavia.core.product.ProductUpdateTask.Parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import de.rendavia.core.di.scope.ApplicationScope;

/**
 * Stores, updates and provides access to {@link ProductManagerData} being loaded by {@link ProductUpdateTask}. Auto-checks for updates on application focus.
 */
@ApplicationScope
public class ProductManagerImpl implements ApplicationFocusListener, ProductManager, ProductUpdateTask.Callback {

	private final ProductUpdateTask.Factory mUpdateTaskFactory;
	private final LocalBroadcastManager mLocalBroadcastManager;
	private final ArticleFinderFactory mArticleFinderFactory;

	/**
	 * Set by runUpdate and cleared by the finish and failure callbacks; non-null means an update
	 * is running.
	 */
	private ProductUpdateTask mUpdateTask;

	/**
	 * Null until a config is loaded; runUpdate uses its nullness to decide loadConfig and
	 * cacheSerial.
	 */
	private ProductManagerData mConfig;

	/**
	 * True when the current update has been initiated by the user.
	 */
	private boolean mUpdateStartedByUser;
	/**
	 * Callbacks waiting for a config, emptied after a loaded config or a finished run with a
	 * result, and after a failure through onError.
	 */
	private final List<Callback<ProductManager>> mOnConfigLoadedCallbacks = new ArrayList<>();

	@Inject
	ProductManagerImpl(ProductUpdateTask.Factory updateTaskFactory, LocalBroadcastManager localBroadcastManager, ArticleFinderFactory articleFinderFactory) {
		mUpdateTaskFactory = updateTaskFactory;
		mLocalBroadcastManager = localBroadcastManager;
		mArticleFinderFactory = articleFinderFactory;
	}

	/**
	 * Executed after construction.
	 */
	@Inject
	void init() {
		// Starts the first run right after construction; with no config yet, it asks the task to
		// load one.
		runUpdate(Parameters.builder());
	}

	@Override
	public void onApplicationFocus() {
		// A running check-update task is left alone; any other running task, including a forced
		// one, is cancelled by runUpdate and replaced by a check.
		if (mUpdateTask != null && mUpdateTask.isCheckUpdate()) {
			return;
		}
		// check for update on app focus, do not force
		runUpdate(Parameters.builder().checkUpdate(true));
	}

	@Override
	public void forceUpdate(boolean byUser) {
		// OR-ing keeps a true flag when a non-user update follows before the run ends; the flag is
		// cleared when a run finishes or fails.
		mUpdateStartedByUser |= byUser;
		runUpdate(Parameters.builder().forceUpdate(true));
	}

	@Override
	public List<ProductCategory> getProductCategories() {
		return mConfig == null ? Collections.emptyList() : mConfig.getProductCategories();
	}

	@Override
	public boolean isUpdating() {
		return mUpdateTask != null;
	}

	@Override
	public Cancelable callOnConfigLoaded(final Callback<ProductManager> callback) {
		if (mConfig != null) {
			// has local config
			callback.onResult(this);
			return NullCancelable.INSTANCE;
		}

		// Starts a run only when none is in progress, so a running update is not cancelled just to
		// serve this callback.
		if (mUpdateTask == null) {
			// start update to load local config
			runUpdate(Parameters.builder());
		}

		// wait for next update
		mOnConfigLoadedCallbacks.add(callback);
		// Cancelling removes the callback from the queue; once the queue has been served and
		// cleared, removal has no effect.
		return () -> mOnConfigLoadedCallbacks.remove(callback);
	}

	@Override
	public Product getProductById(long id) {
		return mConfig == null ? null : mConfig.getProductByProductId().get(id);
	}

	@Override
	public ProductArticle getArticleByNumber(String enumber) {
		return enumber == null || mConfig == null ? null : mConfig.getArticleByArticleNumber().get(enumber);
	}

	@Override
	public ArticleFinder getArticleFinder(Product product) {
		List<ProductArticle> articles = mConfig != null ? SafeUtils.safe(mConfig.getArticlesByProductId().get(product.getId())) : null;

		return mArticleFinderFactory.create(product, articles);
	}

	@Override
	public boolean isPurchasableArticleProduct(String enumber) {
		if (mConfig == null || enumber == null) {
			return false;
		}

		ProductArticle article = mConfig.getArticleByArticleNumber().get(enumber);
		// An article counts only when its product is also present in the loaded config.
		return article != null && mConfig.getProductByProductId().containsKey(article.getProductId());
	}

	private void runUpdate(Parameters.ParametersBuilder builder) {
		// Cancels the running task before starting another, so at most one task is tracked.
		if (mUpdateTask != null) {
			mUpdateTask.cancel(true);
			mUpdateTask = null;
		}

		// loadConfig is requested only while no config is held; the held config's cache serial, or
		// null, goes to the task.
		Parameters parameters = builder
			.loadConfig(mConfig == null)
			.cacheSerial(mConfig != null ? mConfig.getCacheSerial() : null)
			.callback(this)
			.build();

		ProductUpdateTask updateTask = mUpdateTaskFactory.create(parameters);
		updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// The field is set before STATUS_CHANGED is sent, so listeners read isUpdating as true.
		mUpdateTask = updateTask;

		mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_STATUS_CHANGED));
	}

	@Override
	public void onProductConfigUpdateFinished(ProductManagerData result) {
		// The task is cleared before broadcasting, so STATUS_CHANGED receivers read isUpdating as
		// false; a null result keeps the old config and leaves queued callbacks waiting.
		mUpdateTask = null;
		if (result != null) {
			mConfig = result;
			mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_CONFIG_CHANGED));
		}

		mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_STATUS_CHANGED));

		mUpdateStartedByUser = false;

		if (result != null) {
			callOnConfigLoadedCallbacks();
		}
	}

	@Override
	public void onProductConfigUpdateFailed(Throwable throwable) {
		mUpdateTask = null;
		// The user flag goes into the intent before it is reset.
		Intent intent = new Intent(ACTION_UPDATE_FAILED);
		intent.putExtra(EXTRA_THROWABLE, throwable);
		intent.putExtra(EXTRA_BY_USER, mUpdateStartedByUser);
		mUpdateStartedByUser = false;
		mLocalBroadcastManager.sendBroadcast(intent);

		mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_STATUS_CHANGED));

		// Every queued callback gets the failure, then the queue is emptied.
		for (Callback<ProductManager> callback : mOnConfigLoadedCallbacks) {
			callback.onError(throwable);
		}
		mOnConfigLoadedCallbacks.clear();
	}

	@Override
	public void onProductConfigLoaded(ProductManagerData config) {
		// Unlike the finish callback, this leaves mUpdateTask as it is, so isUpdating does not
		// change.
		mConfig = config;
		mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_CONFIG_CHANGED));

		callOnConfigLoadedCallbacks();
	}

	private void callOnConfigLoadedCallbacks() {
		for (Callback<ProductManager> callback : mOnConfigLoadedCallbacks) {
			callback.onResult(this);
		}
		mOnConfigLoadedCallbacks.clear();
	}

	/**
	 * Lets the manager create finders without knowing their class; ArticleFinderImplFactory is one
	 * implementation.
	 */
	public interface ArticleFinderFactory {
		ArticleFinder create(Product product, List<ProductArticle> articles);
	}
}

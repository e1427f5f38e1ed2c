package de.rendavia.core.product;

import de.rendavia.common.async.Callback;
import de.rendavia.common.async.Cancelable;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductArticle;
import de.rendavia.core.model.product.ProductCategory;

import java.util.List;

/**
 * Holds the shop's product config. Changes are announced as local broadcasts whose action names
 * start with this interface's full name. ACTION_UPDATE_FAILED carries EXTRA_THROWABLE and
 * EXTRA_BY_USER. Lookups return null, an empty list or false while no config is loaded.
 */
public interface ProductManager {
	/**
	 * Broadcast whenever a new config is available.
	 */
	String ACTION_CONFIG_CHANGED = ProductManager.class.getName() + ".CONFIG_CHANGED";

	/**
	 * Broadcast whenever isUpdating state has changed.
	 */
	String ACTION_STATUS_CHANGED = ProductManager.class.getName() + ".STATUS_CHANGED";

	/**
	 * Broadcast which is sent whenever an update failed.
	 */
	String ACTION_UPDATE_FAILED = ProductManager.class.getName() + ".UPDATE_FAILED";

	/**
	 * Contains the failure throwable with ACTION_UPDATE_FAILED.
	 */
	String EXTRA_THROWABLE = ProductManager.class.getName() + ".THROWABLE";

	/**
	 * Value is true in case the update was manually started by the user with ACTION_UPDATE_FAILED.
	 */
	String EXTRA_BY_USER = ProductManager.class.getName() + ".BY_USER";

	/**
	 * Checks for updates now. Will not wait till next app-focus-event happens.
	 *
	 * @param byUser true if the update is started manually by the user
	 */
	void forceUpdate(boolean byUser);

	/**
	 * @return the categories
	 */
	List<ProductCategory> getProductCategories();

	/**
	 * @return true, if there is currently an update running
	 */
	boolean isUpdating();

	/**
	 * Calls the callback immediately in case we have local config. Otherwise, the callback is called once a config is loaded or the update failed.
	 *
	 * @param callback called on failed or new config loaded
	 * @return a cancelable to stop getting the callback
	 */
	Cancelable callOnConfigLoaded(Callback<ProductManager> callback);

	/**
	 * Gets a product by id.
	 * @param id the product id
	 * @return the product or null
	 */
	Product getProductById(long id);

	/**
	 * Gets an article by enumber.
	 * @param enumber the enumber
	 * @return the article or null
	 */
	ProductArticle getArticleByNumber(String enumber);

	/**
	 * @param product the product
	 * @return the finder object
	 */
	ArticleFinder getArticleFinder(Product product);

	/**
	 * @param enumber article enumber to check
	 * @return true if the given enumber identifies an article of a purchasable product
	 */
	boolean isPurchasableArticleProduct(String enumber);
}

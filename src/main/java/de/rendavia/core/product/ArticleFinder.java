package de.rendavia.core.product;

import de.rendavia.common.Predicate;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.product.ProductArticle;

import java.util.Collection;
import java.util.Map;

/**
 * Lookup of articles for one product by their property values. Every find method can return null,
 * so callers must handle a missing article.
 */
public interface ArticleFinder {
	/**
	 * Searches for an exact matching article. If the given form values are ambiguous, null is returned.
	 *
	 * @param formValues the form values
	 * @return the article or null
	 */
	ProductArticle findArticle(FormValues formValues);

	/**
	 * Returns the article with lowest price.
	 *
	 * @return article with lowest price or null
	 */
	ProductArticle findCheapestArticle();

	/**
	 * Returns the article with lowest price matching the given predicate.
	 *
	 * @param predicate predicate to match against articles
	 * @return article with lowest price or null
	 */
	ProductArticle findCheapestArticle(Predicate<ProductArticle> predicate);

	/**
	 * Finds all valid values for all purchasable properties.
	 *
	 * @param knownValues other known form values
	 * @return a map of property ident to a collection of valid values
	 */
	Map<FieldIdent, Collection<FieldValue>> findValidPropertyValues(FormValues knownValues);
}

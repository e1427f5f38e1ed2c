/*
 * Matches a product's articles against form values. The constructor keeps only the product
 * properties whose source is "ARTICLE" and indexes each article of this product by those
 * properties as JSON values. findArticle and findValidPropertyValues walk this index through
 * isMatchingArticle, which compares every indexed property with the form's value using
 * jsonValuesEqual; an unset form value accepts any set article value. The cheapest-article
 * searches ignore the index and read prices straight from the articles.
 */
package de.rendavia.core.product;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import de.rendavia.common.Predicate;
import de.rendavia.common.SafeUtils;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.ident.PropertyIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductArticle;
import de.rendavia.core.model.product.ProductProperty;
import de.rendavia.core.model.product.ProductPropertyValue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Finder class to get articles for a product and a list of form values.
 */
public class ArticleFinderImpl implements ArticleFinder {
	/**
	 * The underlying product.
	 */
	private final Product mProduct;

	/**
	 * Gson instance.
	 */
	private final Gson mGson;

	/**
	 * Map of purchasable product properties.
	 */
	private final Map<String, FieldIdent> mProperties;

	/**
	 * List of all articles for mProduct.
	 */
	private final List<ArticleEntry> mArticles;

	/**
	 * @param product the product
	 * @param articles list of articles
	 * @param gson the Gson instance
	 */
	ArticleFinderImpl(Product product, List<ProductArticle> articles, Gson gson) {
		mProduct = product;
		mGson = gson;

		// create property mapping
		mProperties = new HashMap<>();
		// Only properties with source "ARTICLE" and a non-null symbolic name take part in
		// matching; two properties with the same symbolic name share one map entry, the later one
		// replacing the earlier.
		for (ProductProperty property : mProduct.getProperties()) {
			if (property == null || !"ARTICLE".equals(property.getSource())) {
				continue;
			}
			String propertyKey = property.getSymbolicName();
			if (propertyKey == null) {
				continue;
			}
			mProperties.put(propertyKey, PropertyIdent.newPropertyIdent(propertyKey));
		}

		// create article mapping
		mArticles = createArticleMaps(articles);
	}

	/**
	 * Must run after mProperties is filled, because createArticleEntry looks each property key up
	 * there; null articles and articles of another product are dropped, and the rest keep their
	 * input order.
	 */
	private List<ArticleEntry> createArticleMaps(List<ProductArticle> articles) {
		List<ArticleEntry> result = new ArrayList<>();
		for (ProductArticle article : articles) {
			if (!isArticleMatchingProduct(article)) {
				continue;
			}
			result.add(createArticleEntry(article));
		}
		return result;
	}

	private boolean isArticleMatchingProduct(ProductArticle article) {
		return article != null && article.getProductId() == mProduct.getId();
	}

	/**
	 * Keeps only values whose key names an article-sourced property, and a repeated key keeps its
	 * later value. Example: with properties {color} and values color=red, size=L, the entry holds
	 * only color=red.
	 */
	private ArticleEntry createArticleEntry(ProductArticle article) {
		// article and value mapping
		Map<FieldIdent, JsonElement> values = new HashMap<>();
		for (ProductPropertyValue propertyValue : SafeUtils.safe(article.getPropertyValues())) {
			FieldIdent fieldIdent = mProperties.get(propertyValue.getKey());
			if (fieldIdent == null) {
				continue;
			}
			values.put(fieldIdent, propertyValue.getValue());
		}

		return new ArticleEntry(article, values);
	}

	@Override
	public ProductArticle findArticle(FormValues formValues) {
		ProductArticle result = null;
		for (ArticleEntry entry : mArticles) {
			if (!isMatchingArticle(entry, formValues, null)) {
				continue;
			}
			// A second match ends the search at once, so null means either no match or more than
			// one.
			if (result != null) {
				// at least two articles match --> ambiguous
				return null;
			}
			result = entry.mArticle;
		}
		return result;
	}

	@Override
	public ProductArticle findCheapestArticle() {
		ProductArticle result = null;
		BigDecimal bestPrice = null;
		for (ArticleEntry entry : mArticles) {
			BigDecimal price = entry.mArticle.getPrice();
			// A price is taken when it is lower than the best so far; while bestPrice is still
			// null, the current article is taken whatever its price.
			if (bestPrice == null || (price != null && price.compareTo(bestPrice) < 0)) {
				bestPrice = price;
				result = entry.mArticle;
			}
		}
		return result;
	}

	@Override
	public ProductArticle findCheapestArticle(Predicate<ProductArticle> predicate) {
		// Sorts a copy so mArticles keeps its order; Collections.sort is stable, so equal prices
		// stay in list order and the first article the predicate accepts is the cheapest one.
		// Example: prices 5, null, 3 sort to 3, 5, null.
		List<ArticleEntry> cheapestArticles = new ArrayList<>(mArticles);
		Collections.sort(cheapestArticles, (a, b) -> comparePrices(a.mArticle.getPrice(), b.mArticle.getPrice()));

		for (ArticleEntry entry : cheapestArticles) {
			if (predicate.test(entry.mArticle)) {
				return entry.mArticle;
			}
		}
		return null;
	}

	/**
	 * Orders prices ascending, with a missing price after every known price.
	 */
	private static int comparePrices(BigDecimal a, BigDecimal b) {
		// Example: comparing null with 2 gives 1, so the article without a price goes after the
		// one priced 2.
		if (a == null) {
			return b == null ? 0 : 1;
		}
		if (b == null) {
			return -1;
		}
		return a.compareTo(b);
	}

	@Override
	public Map<FieldIdent, Collection<FieldValue>> findValidPropertyValues(
		FormValues knownFormValues) {
		Map<FieldIdent, Collection<FieldValue>> result = new HashMap<>();

		for (Map.Entry<String, FieldIdent> entry : mProperties.entrySet()) {
			// Each purchasable property gets its own set even when no article matches, so the map
			// has one key for every entry of mProperties.
			Collection<FieldValue> possibleValues = new HashSet<>();
			result.put(entry.getValue(), possibleValues);

			for (ArticleEntry articleEntry : mArticles) {
				// The property being collected is passed as ignore, so the form's own value for it
				// does not filter. Example: articles (red,S), (blue,S), (red,L) with form
				// color=red, size=S give color {red, blue} and size {S, L}.
				if (!isMatchingArticle(articleEntry, knownFormValues, entry.getValue())) {
					continue;
				}
				// An article that lacks this property makes the lookup return null, which is
				// passed to FieldValue.of unchanged.
				possibleValues.add(FieldValue.of(articleEntry.mValues.get(entry.getValue())));
			}
		}

		return result;
	}

	/**
	 * @return the underlying product
	 */
	Product getProduct() {
		return mProduct;
	}

	/**
	 * Only the properties stored for the article are checked, so a form value for any other
	 * property never rules it out; a null ignore skips nothing.
	 */
	private boolean isMatchingArticle(ArticleEntry articleEntry, FormValues formValues, FieldIdent ignore) {
		for (Map.Entry<FieldIdent, JsonElement> entry : articleEntry.mValues.entrySet()) {
			if (entry.getKey().equals(ignore)) {
				continue;
			}
			// Each article property is looked up in formValues and turned into JSON with mGson
			// before comparing.
			JsonElement formValue = formValues.getValue(entry.getKey()).getJson(mGson);
			if (!jsonValuesEqual(formValue, entry.getValue())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Argument a is the form value and b the article value. Two nulls or the same object match; an
	 * unset a matches only a set b; a set a never matches an unset b. Primitives compare by string
	 * form, so number 5 and string "5" match; arrays and objects use JsonElement.equals.
	 */
	private boolean jsonValuesEqual(JsonElement a, JsonElement b) {
		if (a == b) {
			return true;
		}
		if (a == null || a.isJsonNull()) {
			// an unset value matches any set value
			return b != null && !b.isJsonNull();
		}
		if (b == null || b.isJsonNull()) {
			return false;
		}
		if (a.isJsonPrimitive()) {
			if (b.isJsonPrimitive()) {
				return a.getAsString().equals(b.getAsString());
			}
			else {
				return false;
			}
		}
		return a.equals(b);
	}

	/**
	 * An article entry holds an article merged with its values.
	 */
	private class ArticleEntry {
		private final ProductArticle mArticle;
		/**
		 * Holds only article-sourced properties, keyed by the same FieldIdent instances that
		 * mProperties stores.
		 */
		private final Map<FieldIdent, JsonElement> mValues;

		ArticleEntry(ProductArticle pArticle, Map<FieldIdent, JsonElement> pValues) {
			mArticle = pArticle;
			mValues = pValues;
		}
	}
}

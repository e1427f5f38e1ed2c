package de.rendavia.core.model.product;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;

/**
 * A loaded {@link ProductModule} with its lookups: products by id, articles by number and
 * articles by product id.
 */
@Getter
@Builder
public class ProductManagerData {

    private final Map<Long, Product> mProductByProductId;
    private final List<ProductCategory> mProductCategories;
    private final Map<String, ProductArticle> mArticleByArticleNumber;
    private final Map<Long, List<ProductArticle>> mArticlesByProductId;
    private final String mCacheSerial;
}

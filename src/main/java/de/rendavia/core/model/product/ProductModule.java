package de.rendavia.core.model.product;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The shop's product configuration (product_config/categories_and_articles): categories with
 * their products, the articles sold, and the serial of this configuration.
 */
@Getter
@NoArgsConstructor
public class ProductModule {

    @SerializedName("categories")
    private List<ProductCategory> mCategories;
    @SerializedName("articles")
    private List<ProductArticle> mArticles;
    @SerializedName("cacheSerial")
    private String mCacheSerial;
}

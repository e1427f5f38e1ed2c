/*
 * Declares one Retrofit GET that returns the categories_and_articles config as a raw ResponseBody;
 * a null cacheSerial leaves the query parameter out.
 */
package de.rendavia.core.product;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Retrofit interfaces for package
 * {@link de.rendavia.core.product}.
 */
public interface ProductApi {

	@Headers({"Ems-UserAction: 0"})
	@GET("product_config/categories_and_articles/MOBILE_SHOP")
	Call<ResponseBody> categoriesAndArticles(
		@Query("cacheSerial") String cacheSerial
	);

}

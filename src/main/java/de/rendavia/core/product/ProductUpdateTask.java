/*
 * Refreshes the product config off the main thread. It can first load the cached config from
 * ProductPeer and publish it as progress, then ask ProductApi for categories and articles, sending
 * the last cache serial so that an unchanged config can come back as 304. A fresh response is
 * parsed with Gson, its serial and raw JSON are stored through ProductPeer, and createData indexes
 * it into a ProductManagerData. The Parameters callback receives onProductConfigLoaded for the
 * cached copy, then onProductConfigUpdateFailed or onProductConfigUpdateFinished in onPostExecute.
 * mCacheSerial and mThrowable are written in doInBackground and read afterwards.
 */
package de.rendavia.core.product;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductArticle;
import de.rendavia.core.model.product.ProductCategory;
import de.rendavia.core.model.product.ProductManagerData;
import de.rendavia.core.model.product.ProductModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ProductUpdateTask extends AsyncTask<Void, Object, ProductManagerData> {

    /**
     * Set when the background run starts a network request, including one forced by a missing
     * cache. isCheckUpdate then reports true even if the Parameters did not ask for a check.
     */
    private final AtomicBoolean mCheckingUpdate = new AtomicBoolean();
    private final Gson mGson;
    private final ProductApi mProductApi;
    private final ProductPeer mProductPeer;
    private final Parameters mParameters;
    /**
     * Failure recorded by setFailure. When it is non-null, onPostExecute reports it instead of the
     * result.
     */
    private Throwable mThrowable;
    /**
     * Serial of the config known to this task. It starts from the Parameters value and is replaced
     * by the stored serial or by a freshly downloaded one.
     */
    private String mCacheSerial;

    ProductUpdateTask(
                      Parameters parameters,
                      Gson gson,
                      ProductApi productApi,
                      ProductPeer productPeer) {
        mParameters = parameters;
        mGson = gson;
        mProductApi = productApi;
        mProductPeer = productPeer;
    }

    @Override
    protected ProductManagerData doInBackground(Void... params) {
        mCacheSerial = mParameters.getCacheSerial();

        boolean forceUpdate = mParameters.isForceUpdate();
        // With a cached config, its stored serial replaces the Parameters serial. The data reaches
        // the callback early through onProgressUpdate, before any network check finishes.
        if (mParameters.isLoadConfig()) {
            ProductModule config = mProductPeer.loadConfig();
            if (config != null) {
                mCacheSerial = mProductPeer.getMetaString(ProductSchema.META_CACHE_SERIAL);
                ProductManagerData data = createData(config);
                publishData(data);
            } else {
                // there is no cached config -> force an update
                forceUpdate = true;
            }
        }

        if (mParameters.isCheckUpdate() || forceUpdate) {
            mCheckingUpdate.set(true);
            try {
                final String cacheSerial;
                // A forced update sends no serial, so the server must return the full config.
                // Otherwise the serial is read from the meta table only if neither the Parameters
                // nor the cached load supplied one.
                if (!forceUpdate) {
                    if (mCacheSerial == null) {
                        mCacheSerial = mProductPeer.getMetaString(ProductSchema.META_CACHE_SERIAL);
                    }
                    cacheSerial = mCacheSerial;
                } else {
                    cacheSerial = null;
                }
                Response<ResponseBody> response = mProductApi.categoriesAndArticles(cacheSerial).execute();
                // A 304 means the cached copy is current. null is returned without a failure, so
                // onPostExecute calls onProductConfigUpdateFinished with null. On a forced request
                // this branch is skipped, and a 304 falls through to the failure path.
                if (!forceUpdate && response.code() == 304) {
                    return null;
                }
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String json = body.string();
                        ProductModule product = mGson.fromJson(json, ProductModule.class);
                        // The new serial and the raw JSON are persisted, so the next run can load
                        // this config from cache and send the serial with its request.
                        mCacheSerial = product.getCacheSerial();
                        mProductPeer.setMetaString(ProductSchema.META_CACHE_SERIAL, mCacheSerial);
                        mProductPeer.storeConfig(json);
                        return createData(product);
                    }
                }
                // Reached for non-2xx codes, for a successful response without a body, and for a
                // 304 on a forced update; the task then returns null.
                setFailure(new ResponseException(response));
            } catch (JsonParseException | IOException e) {
                setFailure(e);
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Each progress call carries exactly one ProductManagerData, as sent by publishData.
        mParameters.getCallback().onProductConfigLoaded((ProductManagerData) values[0]);
    }

    @Override
    protected void onPostExecute(ProductManagerData data) {
        // A cancelled task reports nothing, not even a recorded failure.
        if (isCancelled()) {
            return;
        }

        if (mThrowable != null) {
            mParameters.getCallback().onProductConfigUpdateFailed(mThrowable);
        } else {
            mParameters.getCallback().onProductConfigUpdateFinished(data);
        }
    }

    /**
     * Indexes the parsed module for lookups: products by id across all categories, articles by
     * article number, and articles grouped by product id in list order. Duplicate keys keep the
     * last entry. For example, two articles numbered "A1" leave only the second in
     * articleByArticleNumber, though both stay in their product's list.
     */
    private ProductManagerData createData(ProductModule product) {
        Map<Long, Product> productByProductId = new HashMap<>();
        List<ProductCategory> productCategories = SafeUtils.safe(product.getCategories());
        Map<String, ProductArticle> articleByArticleNumber = new HashMap<>();
        Map<Long, List<ProductArticle>> articlesByProductId = new HashMap<>();

        for (ProductCategory category : productCategories) {
            for (Product p : SafeUtils.safe(category.getProducts())) {
                productByProductId.put(p.getId(), p);
            }
        }

        for (ProductArticle article : SafeUtils.safe(product.getArticles())) {
            articleByArticleNumber.put(article.getArticleNumber(), article);

            // Articles are grouped by product id even when no product in the categories has that
            // id.
            List<ProductArticle> articles = articlesByProductId.get(article.getProductId());
            if (articles == null) {
                articles = new ArrayList<>();
                articlesByProductId.put(article.getProductId(), articles);
            }
            articles.add(article);
        }

        return ProductManagerData.builder()
                .productByProductId(productByProductId)
                .productCategories(productCategories)
                .articleByArticleNumber(articleByArticleNumber)
                .articlesByProductId(articlesByProductId)
                .cacheSerial(product.getCacheSerial())
                .build();
    }

    /**
     * True if the caller asked for a check or the background run started one.
     */
    boolean isCheckUpdate() {
        return mParameters.isCheckUpdate() || mCheckingUpdate.get();
    }

    void setFailure(Throwable throwable) {
        mThrowable = throwable;
    }

    /**
     * Goes through publishProgress so the data arrives in onProgressUpdate on the main thread.
     */
    void publishData(ProductManagerData data) {
        publishProgress(data);
    }

    String getCacheSerial() {
        return mCacheSerial;
    }

    /**
     * Receives the outcome: onProductConfigLoaded possibly first with the cached config, then one
     * of the other two from onPostExecute unless the task is cancelled.
     */
    interface Callback {

        void onProductConfigLoaded(ProductManagerData productManagerData);

        void onProductConfigUpdateFinished(ProductManagerData productManagerData);

        void onProductConfigUpdateFailed(Throwable t);
    }

    /**
     * Immutable settings for one run. loadConfig reads the cached config first, checkUpdate asks
     * the server, and forceUpdate requests the full config without a serial. cacheSerial is the
     * serial sent when none is loaded from the cache.
     */
    public static class Parameters {
        private final boolean mLoadConfig;
        private final boolean mForceUpdate;
        private final boolean mCheckUpdate;
        private final String mCacheSerial;
        private final Callback mCallback;

        public Parameters(boolean loadConfig, boolean forceUpdate, boolean checkUpdate, String cacheSerial,
                Callback callback) {
            mLoadConfig = loadConfig;
            mForceUpdate = forceUpdate;
            mCheckUpdate = checkUpdate;
            mCacheSerial = cacheSerial;
            mCallback = callback;
        }

        public static ParametersBuilder builder() {
            return new ParametersBuilder();
        }

        public boolean isLoadConfig() {
            return mLoadConfig;
        }

        public boolean isForceUpdate() {
            return mForceUpdate;
        }

        public boolean isCheckUpdate() {
            return mCheckUpdate;
        }

        public String getCacheSerial() {
            return mCacheSerial;
        }

        public Callback getCallback() {
            return mCallback;
        }

        /**
         * Compares all five fields, the callback by its own equals. canEqual lets a subclass
         * refuse to be equal to the base class.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Parameters)) {
                return false;
            }
            Parameters other = (Parameters) o;
            if (!other.canEqual(this)) {
                return false;
            }
            if (isLoadConfig() != other.isLoadConfig()) {
                return false;
            }
            if (isForceUpdate() != other.isForceUpdate()) {
                return false;
            }
            if (isCheckUpdate() != other.isCheckUpdate()) {
                return false;
            }
            String cacheSerial = getCacheSerial();
            String otherCacheSerial = other.getCacheSerial();
            if (cacheSerial == null ? otherCacheSerial != null : !cacheSerial.equals(otherCacheSerial)) {
                return false;
            }
            Callback callback = getCallback();
            Callback otherCallback = other.getCallback();
            if (callback == null ? otherCallback != null : !callback.equals(otherCallback)) {
                return false;
            }
            return true;
        }

        protected boolean canEqual(Object other) {
            return other instanceof Parameters;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Each boolean contributes 79 or 97 and each null reference contributes 43, folded
            // with multiplier 59 over the same fields that equals compares.
            result = result * 59 + (isLoadConfig() ? 79 : 97);
            result = result * 59 + (isForceUpdate() ? 79 : 97);
            result = result * 59 + (isCheckUpdate() ? 79 : 97);
            String cacheSerial = getCacheSerial();
            result = result * 59 + (cacheSerial == null ? 43 : cacheSerial.hashCode());
            Callback callback = getCallback();
            result = result * 59 + (callback == null ? 43 : callback.hashCode());
            return result;
        }

        /**
         * Flags that are never set default to false, and references that are never set default to
         * null.
         */
        public static class ParametersBuilder {

            private boolean loadConfig;
            private boolean forceUpdate;
            private boolean checkUpdate;
            private String cacheSerial;
            private Callback callback;

            ParametersBuilder() {
            }

            public ParametersBuilder loadConfig(boolean loadConfig) {
                this.loadConfig = loadConfig;
                return this;
            }

            public ParametersBuilder forceUpdate(boolean forceUpdate) {
                this.forceUpdate = forceUpdate;
                return this;
            }

            public ParametersBuilder checkUpdate(boolean checkUpdate) {
                this.checkUpdate = checkUpdate;
                return this;
            }

            public ParametersBuilder cacheSerial(String cacheSerial) {
                this.cacheSerial = cacheSerial;
                return this;
            }

            public ParametersBuilder callback(Callback callback) {
                this.callback = callback;
                return this;
            }

            public Parameters build() {
                return new Parameters(loadConfig, forceUpdate, checkUpdate, cacheSerial, callback);
            }

            @Override
            public String toString() {
                return "ProductUpdateTask.Parameters.ParametersBuilder(loadConfig=" + this.loadConfig + ", forceUpdate=" + this.forceUpdate + ", checkUpdate=" + this.checkUpdate + ", cacheSerial=" + this.cacheSerial + ", callback=" + this.callback + ")";
            }
        }
    }

    /**
     * Implemented by ProductUpdateTaskFactory, which supplies the Gson, ProductApi and ProductPeer
     * so callers pass only the Parameters.
     */
    public interface Factory {
        ProductUpdateTask create(Parameters parameters);
    }
}

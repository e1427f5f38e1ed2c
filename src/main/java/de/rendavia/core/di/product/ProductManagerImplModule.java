/*
 * Wires the product layer: ProductManagerImpl serves as the ProductManager and joins the set of
 * focus listeners, ProductSchema joins the SQLite schemas, and the property type adapter joins the
 * Gson initializers. ProductApi is built from Retrofit with Reusable scope, and the update task
 * factory and article finder factory are bound to their implementations.
 */
package de.rendavia.core.di.product;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.IntoSet;

import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.client.gson.GsonInitializer;
import de.rendavia.core.db.SqliteSchema;
import de.rendavia.core.http.converter.ProductPropertyTypeTypeAdapter;
import de.rendavia.core.product.ArticleFinderImplFactory;
import de.rendavia.core.product.ProductApi;
import de.rendavia.core.product.ProductManager;
import de.rendavia.core.product.ProductManagerImpl;
import de.rendavia.core.product.ProductSchema;
import de.rendavia.core.product.ProductUpdateTask;
import de.rendavia.core.product.ProductUpdateTaskFactory;

import retrofit2.Retrofit;

@Module
public abstract class ProductManagerImplModule {

    /**
     * Private constructor, since every binding here is abstract or static and needs no module
     * instance.
     */
    private ProductManagerImplModule() {
        // this module should not be instantiated
    }

    @IntoSet
    @Binds
    abstract ApplicationFocusListener bindFocusListener(ProductManagerImpl impl);

    @IntoSet
    @Binds
    abstract SqliteSchema bindSchema(ProductSchema schema);

    @IntoSet
    @Binds
    abstract GsonInitializer bindPropertyTypeTypeAdapter(ProductPropertyTypeTypeAdapter initializer);

    /**
     * Reusable allows Dagger to cache the created ProductApi and hand the same instance out again,
     * without tying it to a component scope.
     */
    @Reusable
    @Provides
    static ProductApi provideProductsApi(Retrofit retrofit) {
        return retrofit.create(ProductApi.class);
    }

    @Binds
    abstract ProductManager bindManager(ProductManagerImpl impl);

    @Binds
    abstract ProductUpdateTask.Factory bindFactory(ProductUpdateTaskFactory impl);

    @Binds
    abstract ProductManagerImpl.ArticleFinderFactory bindFinderFactory(ArticleFinderImplFactory impl);

}

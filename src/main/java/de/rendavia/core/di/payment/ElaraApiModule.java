/*
 * Dagger module that builds a separate HTTP stack for a card tokenization service. A builder from
 * DefaultHttpModule gets the "otherApis" interceptors and becomes the "elara" OkHttpClient. That
 * client backs the "elara" Retrofit, which then creates ElaraApi. The @Named qualifiers keep this
 * client and Retrofit apart from unqualified ones.
 */
package de.rendavia.core.di.payment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.Multibinds;

import de.rendavia.core.di.http.DefaultHttpModule;
import de.rendavia.core.http.interceptor.OrderedInterceptor;
import de.rendavia.core.http.interceptor.OrderedInterceptorUtils;
import de.rendavia.core.payment.logpaycreditcard.ElaraApi;

import java.util.Set;

import javax.inject.Named;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@Module(includes = DefaultHttpModule.class)
public abstract class ElaraApiModule {

    /**
     * This declaration lets the graph inject an empty set when nothing contributes an "otherApis"
     * interceptor, instead of failing on a missing binding.
     */
    @Multibinds
    @Named("otherApis")
    abstract Set<OrderedInterceptor> multibindsInterceptors();

    @Provides
    @Named("elara")
    static OkHttpClient provideClient(OkHttpClient.Builder builder,
                                      @Named("otherApis") Set<OrderedInterceptor> interceptors) {
        OrderedInterceptorUtils.addToBuilder(builder, interceptors);
        return builder.build();
    }

    @Provides
    @Named("elara")
    static Retrofit provideRetrofit(@Named("elara") OkHttpClient client) {
        return new Retrofit.Builder()
                .client(client)
                // setting (Java system property) shop.elaraUrl: another card tokenization host
                .baseUrl(System.getProperty("shop.elaraUrl", "https://www.elara-psp.de"))
                .validateEagerly(true)
                .build();
    }

    @Provides
    static ElaraApi provideApi(@Named("elara") Retrofit retrofit) {
        return retrofit.create(ElaraApi.class);
    }

}

/*
 * Builds a Dagger map from six product property type classes to the FieldFactory implementation
 * for each, injectable as a Map keyed by Class. Each @Binds only aliases an existing binding, so
 * every factory class listed here must itself be injectable. Keying two factories to the same
 * class makes Dagger refuse to build the graph.
 */
package de.rendavia.ui.di.share;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.core.model.product.ProductDatePropertyType;
import de.rendavia.core.model.product.ProductDateTimePropertyType;
import de.rendavia.core.model.product.ProductEnumPropertyType;
import de.rendavia.core.model.product.ProductIntegerPropertyType;
import de.rendavia.core.model.product.ProductPassengerPropertyType;
import de.rendavia.core.model.product.ProductStationPropertyType;
import de.rendavia.ui.share.form.FieldFactory;
import de.rendavia.ui.share.form.factory.DateFieldFactory;
import de.rendavia.ui.share.form.factory.EnumFieldFactory;
import de.rendavia.ui.share.form.factory.IntegerFieldFactory;
import de.rendavia.ui.share.form.factory.PassengerFieldFactory;
import de.rendavia.ui.share.form.factory.StationFieldFactory;
import de.rendavia.ui.share.form.factory.TimeFieldFactory;

@Module
public abstract class EosFormFactoryModule {

    /**
     * Keys are exact Class objects, so a map lookup with a subclass of a listed type finds no
     * entry.
     */
    @Binds
    @IntoMap
    @ClassKey(ProductStationPropertyType.class)
    abstract FieldFactory<?> bindStationFactory(StationFieldFactory factory);

    @Binds
    @IntoMap
    @ClassKey(ProductEnumPropertyType.class)
    abstract FieldFactory<?> bindEnumFactory(EnumFieldFactory factory);

    @Binds
    @IntoMap
    @ClassKey(ProductDatePropertyType.class)
    abstract FieldFactory<?> bindDateFactory(DateFieldFactory factory);

    /**
     * ProductDateTimePropertyType is served by TimeFieldFactory, while plain dates above use
     * DateFieldFactory.
     */
    @Binds
    @IntoMap
    @ClassKey(ProductDateTimePropertyType.class)
    abstract FieldFactory<?> bindDateTimeFactory(TimeFieldFactory factory);

    @Binds
    @IntoMap
    @ClassKey(ProductPassengerPropertyType.class)
    abstract FieldFactory<?> bindPassengerFactory(PassengerFieldFactory factory);

    @Binds
    @IntoMap
    @ClassKey(ProductIntegerPropertyType.class)
    abstract FieldFactory<?> bindIntegerFactory(IntegerFieldFactory factory);
}

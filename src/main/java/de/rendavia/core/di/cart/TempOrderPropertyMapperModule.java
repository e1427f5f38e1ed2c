/*
 * Fills a map of TempOrderPropertyMapper entries keyed by KnownPropertyName through the
 * KnownPropertyKey map key, so a consumer can look up the mapper for a property. One
 * implementation class can serve several keys: both validity times map to DateTimePropertyMapper,
 * and both validity points map to StationPropertyMapper.
 */
package de.rendavia.core.di.cart;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;

import de.rendavia.core.cart.TempOrderPropertyMapper;
import de.rendavia.core.cart.propertymapper.DateTimePropertyMapper;
import de.rendavia.core.cart.propertymapper.PassengerPropertyMapper;
import de.rendavia.core.cart.propertymapper.StationPropertyMapper;
import de.rendavia.core.di.product.KnownPropertyKey;
import de.rendavia.core.di.product.KnownPropertyName;

@Module
public abstract class TempOrderPropertyMapperModule {

	@Binds
	@IntoMap
	@KnownPropertyKey(KnownPropertyName.VALIDITY_START)
	abstract TempOrderPropertyMapper bindValidityStart(DateTimePropertyMapper impl);

	@Binds
	@IntoMap
	@KnownPropertyKey(KnownPropertyName.VALIDITY_END)
	abstract TempOrderPropertyMapper bindValidityEnd(DateTimePropertyMapper impl);

	@Binds
	@IntoMap
	@KnownPropertyKey(KnownPropertyName.VALIDITY_START_POINT)
	abstract TempOrderPropertyMapper bindValidityStartPoint(StationPropertyMapper impl);

	/**
	 * The map entry is decided by the annotated key, VALIDITY_END_POINT, not by the method name.
	 */
	@Binds
	@IntoMap
	@KnownPropertyKey(KnownPropertyName.VALIDITY_END_POINT)
	abstract TempOrderPropertyMapper bindValidityStopPoint(StationPropertyMapper impl);

	@Binds
	@IntoMap
	@KnownPropertyKey(KnownPropertyName.PASSENGER)
	abstract TempOrderPropertyMapper bindPassenger(PassengerPropertyMapper impl);
}

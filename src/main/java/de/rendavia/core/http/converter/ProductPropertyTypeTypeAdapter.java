/*
 * Reads polymorphic ProductPropertyType JSON into concrete subclasses chosen by the string in its
 * metaType member, and writes instances back out through their runtime class. initializeBuilder
 * registers the adapter for ProductPropertyType. Gson then calls deserialize, which picks a
 * subclass and hands the same element back to the context for that subclass. serialize does the
 * same by the object's runtime class. Any metaType not listed falls back to
 * ProductUnknownPropertyType, so an unexpected value still yields an object.
 */
package de.rendavia.core.http.converter;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.rendavia.core.client.gson.GsonInitializer;
import de.rendavia.core.model.product.ProductDatePropertyType;
import de.rendavia.core.model.product.ProductDateTimePropertyType;
import de.rendavia.core.model.product.ProductEnumPropertyType;
import de.rendavia.core.model.product.ProductIntegerPropertyType;
import de.rendavia.core.model.product.ProductPropertyType;
import de.rendavia.core.model.product.ProductStationPropertyType;
import de.rendavia.core.model.product.ProductTextPropertyType;
import de.rendavia.core.model.product.ProductUnknownPropertyType;

import java.lang.reflect.Type;

import javax.inject.Inject;

/**
 * Discerns between polymorphic {@link ProductPropertyType} implementations.
 */

public class ProductPropertyTypeTypeAdapter implements JsonDeserializer<ProductPropertyType>, JsonSerializer<ProductPropertyType>, GsonInitializer {

	/**
	 * Name of the JSON member whose string value selects the subclass.
	 */
	@SuppressWarnings("SpellCheckingInspection")
	private static final String FIELD_META_TYPE = "metaType";

	@Inject
	public ProductPropertyTypeTypeAdapter() {
	}

	@Override
	public void initializeBuilder(final GsonBuilder builder) {
		builder.registerTypeAdapter(ProductPropertyType.class, this);
	}

	@Override
	public ProductPropertyType deserialize(final JsonElement propertyType, final Type type, final JsonDeserializationContext context) throws JsonParseException {
		// The element must be a JSON object with metaType as a string. Matching is case-sensitive,
		// so "date" falls through to ProductUnknownPropertyType.
		@SuppressWarnings("SpellCheckingInspection")
		final String metaType = propertyType.getAsJsonObject().get(FIELD_META_TYPE).getAsString();
		if ("DATE".equals(metaType)) {
			// Passing a concrete subclass keeps this from recursing. The adapter is registered for
			// the exact base type only, so the context uses the subclass's own adapter rather than
			// this one.
			return context.deserialize(propertyType, ProductDatePropertyType.class);
		} else if ("DATETIME".equals(metaType)) {
			return context.deserialize(propertyType, ProductDateTimePropertyType.class);
		} else if ("ENUMERATION".equals(metaType)) {
			return context.deserialize(propertyType, ProductEnumPropertyType.class);
		} else if ("TEXT".equals(metaType)) {
			return context.deserialize(propertyType, ProductTextPropertyType.class);
		} else if ("STOP_POINT".equals(metaType)) {
			return context.deserialize(propertyType, ProductStationPropertyType.class);
		} else if ("INTEGER".equals(metaType)) {
			return context.deserialize(propertyType, ProductIntegerPropertyType.class);
		} else {
			return context.deserialize(propertyType, ProductUnknownPropertyType.class);
		}
	}

	@Override
	public JsonElement serialize(final ProductPropertyType propertyType, final Type type, final JsonSerializationContext context) {
		if (propertyType == null) {
			return JsonNull.INSTANCE;
		}
		// Serializing with the runtime class rather than the declared type writes the subclass's
		// own fields and avoids re-entering this adapter.
		return context.serialize(propertyType, propertyType.getClass());
	}
}

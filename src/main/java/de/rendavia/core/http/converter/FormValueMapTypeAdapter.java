/*
 * Converts maps from FieldIdent to FieldValue to and from a flat JSON object keyed by each ident
 * string. initializeBuilder registers this adapter on a GsonBuilder, after which Gson calls
 * serialize and deserialize for that map type. The JSON of each value comes from
 * FieldValue.getJson and FieldValue.of, so this adapter handles only the map shape.
 */
package de.rendavia.core.http.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import dagger.Lazy;

import de.rendavia.core.client.gson.GsonInitializer;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class FormValueMapTypeAdapter implements JsonDeserializer<Map<FieldIdent, FieldValue>>, JsonSerializer<Map<FieldIdent, FieldValue>>, GsonInitializer {

	/**
	 * Lazy, so no Gson is needed when the adapter is built; one is fetched only when serialize
	 * runs. The DoubleCheck wrapper from the factory then keeps returning that same instance.
	 */
	private final Lazy<Gson> mGson;

	@Inject
	public FormValueMapTypeAdapter(Lazy<Gson> gson) {
		mGson = gson;
	}

	@Override
	public void initializeBuilder(final GsonBuilder builder) {
		// The anonymous TypeToken subclass captures the full generic type, so Gson uses this
		// adapter only for Map<FieldIdent, FieldValue>, not for raw maps or other key and value
		// types.
		builder.registerTypeAdapter(new TypeToken<Map<FieldIdent, FieldValue>>() {}.getType(), this);
	}

	@Override
	public JsonElement serialize(final Map<FieldIdent, FieldValue> objectMap, final Type type,
								 final JsonSerializationContext context) {
		if (objectMap == null) {
			return JsonNull.INSTANCE;
		}

		final Gson gson = mGson.get();
		final JsonObject jsonObject = new JsonObject();
		for (final Map.Entry<FieldIdent, FieldValue> entry : objectMap.entrySet()) {
			final FieldValue fieldValue = entry.getValue();
			// A null value is stored as JsonNull by JsonObject.add. Two keys with the same ident
			// string collapse to whichever entry is iterated last.
			jsonObject.add(entry.getKey().getIdent(), fieldValue != null ? fieldValue.getJson(gson) : null);
		}
		return jsonObject;
	}

	@Override
	public Map<FieldIdent, FieldValue> deserialize(final JsonElement json, final Type type,
												   final JsonDeserializationContext context)
			throws JsonParseException {
		// JSON null yields a null map rather than an empty one.
		if (json == null || json.isJsonNull()) {
			return null;
		}

		final Map<FieldIdent, FieldValue> map = new HashMap<>();
		// getAsJsonObject throws IllegalStateException for an array or primitive, so only a JSON
		// object is accepted; an empty object gives an empty map.
		final JsonObject object = json.getAsJsonObject();
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			map.put(new FieldIdent(entry.getKey()), FieldValue.of(entry.getValue()));
		}
		return map;
	}

}

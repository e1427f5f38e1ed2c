package de.rendavia.core.client.gson;

import androidx.core.util.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Utils for Gson.
 *
 * <p />
 *
 * @see com.google.gson.Gson
 */
public class GsonUtils {

    private GsonUtils() {
    }

    /**
     * Returns the JsonObject if the passed JsonElement is not null and a valid JsonObject
     *
     * <p />
     *
     * @param json element to check
     *
     * @return JsonObject or null
     */
    public static JsonObject getAsObjectOrNull(JsonElement json) {
        // Returns null for null input and for arrays, primitives and JsonNull instead of throwing.
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
    }

    /**
     * Creates a new {@link JsonObjectBuilder}
     *
     * @return JsonObjectBuilder
     */
    public static JsonObjectBuilder jsonObjectBuilder() {
        // Starts from an empty object.
        return new JsonObjectBuilder(new JsonObject());
    }

    /**
     * Creates a new {@link JsonObjectBuilder} using an existing {@link JsonObject}
     *
     * <p />
     *
     * @param jsonObject Json Object which should be used in the builder
     *
     * @return JsonObjectBuilder
     */
    public static JsonObjectBuilder jsonObjectBuilder(JsonObject jsonObject) {
        // The builder changes this object in place, and build returns the same instance.
        return new JsonObjectBuilder(jsonObject);
    }


    /**
     * Fluent wrapper that adds properties to one JsonObject; a repeated name replaces the earlier
     * value.
     */
    public static class JsonObjectBuilder {
        private final JsonObject mObject;

        JsonObjectBuilder(JsonObject object) {
            mObject = object;
        }

        public JsonObject build() {
            return mObject;
        }

        public JsonObjectBuilder property(String name, JsonElement value) {
            mObject.add(name, value);
            return this;
        }

        public JsonObjectBuilder property(String name, boolean value) {
            mObject.addProperty(name, value);
            return this;
        }

        public JsonObjectBuilder property(String name, int value) {
            mObject.addProperty(name, value);
            return this;
        }

        public JsonObjectBuilder property(String name, char value) {
            mObject.addProperty(name, value);
            return this;
        }

        public JsonObjectBuilder property(String name, String value) {
            mObject.addProperty(name, value);
            return this;
        }

        /**
         * Lets a helper add several properties inline without breaking the call chain.
         */
        public JsonObjectBuilder compose(Consumer<JsonObjectBuilder> composer) {
            composer.accept(this);
            return this;
        }
    }
}

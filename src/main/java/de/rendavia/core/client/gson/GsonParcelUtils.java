package de.rendavia.core.client.gson;

import android.os.BadParcelableException;
import android.os.Parcel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Helper for Parceling/Unparceling a gson JsonElement.
 *
 * <p />
 *
 * @see JsonElement
 * @see Parcel
 * @see android.os.Parcelable
 */
public class GsonParcelUtils {

    private GsonParcelUtils() {
        // empty
    }

    /**
     * Reads a JsonElement which is well formed from a parcel
     *
     * <p />
     *
     * @param in parcel
     *
     * @return JsonElement single or composite Json element
     * @throws BadParcelableException if the parcel contains an unknown type marker
     * @see #writeToParcel
     * @see com.google.gson.JsonParser
     */
    public static JsonElement readFromParcel(Parcel in) {
        // Each element starts with a type marker; containers then hold a count and that many
        // nested elements, written depth first.
        final int type = in.readInt();
        switch (type) {
            case TYPE_NULL:
                return JsonNull.INSTANCE;

            case TYPE_STRING:
                return new JsonPrimitive(in.readString());

            case TYPE_NUMBER:
                // Numbers travel as Serializable, so the concrete Number subclass written is the
                // one read back.
                return new JsonPrimitive((Number) in.readSerializable());

            case TYPE_BOOLEAN:
                // Booleans are stored as an int, 1 for true and 0 for false; any nonzero value
                // reads as true.
                return new JsonPrimitive(in.readInt() != 0);

            case TYPE_ARRAY: {
                final int length = in.readInt();
                final JsonArray array = new JsonArray();
                // Counts down only to repeat length times; elements are still added in the order
                // they were written.
                for (int i = length - 1; i >= 0; i--) {
                    array.add(readFromParcel(in));
                }
                return array;
            }

            case TYPE_OBJECT: {
                final int length = in.readInt();
                final JsonObject object = new JsonObject();
                for (int i = length - 1; i >= 0; i--) {
                    // Each key is read before its value, matching the order used by writeToParcel.
                    final String key = in.readString();
                    object.add(key, readFromParcel(in));
                }
                return object;
            }

            default:
                // An unknown marker means the parcel was not written by writeToParcel or reading
                // lost its place.
                throw new BadParcelableException("invalid type: " + type);
        }
    }

    /**
     * Writes a JsonElement to a parcel. A null element is written as JSON null.
     *
     * <p />
     *
     * @param json JsonElement to write
     * @param out  parcel where the JsonElement is written to
     *
     * @see #readFromParcel(Parcel)
     * @see com.google.gson.JsonParser
     */
    public static void writeToParcel(JsonElement json, Parcel out) {
        // Both Java null and JsonNull are written as the null marker, so both read back as
        // JsonNull.
        if (json != null && !json.isJsonNull()) {
            if (json.isJsonPrimitive()) {
                final JsonPrimitive primitive = json.getAsJsonPrimitive();
                if (primitive.isString()) {
                    out.writeInt(TYPE_STRING);
                    out.writeString(primitive.getAsString());
                } else if (primitive.isNumber()) {
                    out.writeInt(TYPE_NUMBER);
                    out.writeSerializable(primitive.getAsNumber());
                } else if (primitive.isBoolean()) {
                    out.writeInt(TYPE_BOOLEAN);
                    out.writeInt(primitive.getAsBoolean() ? 1 : 0);
                } else {
                    // A primitive that is not a string, number or boolean cannot be written and
                    // fails here.
                    throw new IllegalArgumentException("primitive has unknown type: " + json);
                }
            } else if (json.isJsonArray()) {
                out.writeInt(TYPE_ARRAY);
                final JsonArray array = json.getAsJsonArray();
                // The size goes before the elements so the reader knows how many to read.
                out.writeInt(array.size());
                for (JsonElement element : array) {
                    writeToParcel(element, out);
                }
            } else if (json.isJsonObject()) {
                out.writeInt(TYPE_OBJECT);
                final JsonObject object = json.getAsJsonObject();
                out.writeInt(object.size());
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    out.writeString(entry.getKey());
                    writeToParcel(entry.getValue(), out);
                }
            }
        } else {
            out.writeInt(TYPE_NULL);
        }
    }

    /**
     * These values are the parcel format; changing one breaks reading parcels written with the old
     * value.
     */
    private static final int TYPE_NULL = 0;
    private static final int TYPE_STRING = 1;
    private static final int TYPE_NUMBER = 2;
    private static final int TYPE_BOOLEAN = 3;
    private static final int TYPE_OBJECT = 4;
    private static final int TYPE_ARRAY = 5;
}

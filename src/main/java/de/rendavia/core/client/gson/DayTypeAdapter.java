/*
 * Converts Day values to and from JSON strings through one Iso8601Helper per adapter, writing JSON
 * null for a null Day and returning null when the reader holds a JSON null.
 */
package de.rendavia.core.client.gson;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import de.rendavia.common.Iso8601Helper;
import de.rendavia.common.time.Day;

import java.io.IOException;
import java.text.ParseException;

public class DayTypeAdapter extends TypeAdapter<Day> {

    private final Iso8601Helper mIso8601Helper = new Iso8601Helper();

    @Override
    public void write(JsonWriter out, Day value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(mIso8601Helper.formatDay(value));
        }
    }

    @Override
    public Day read(JsonReader in) throws IOException {
        // The null token has to be consumed with nextNull before returning, otherwise the reader
        // stays positioned on it.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            try {
                return mIso8601Helper.parseDay(in.nextString());
            } catch (ParseException e) {
                // Wrapping the ParseException makes Gson treat a badly formatted day string as a
                // JSON syntax error.
                throw new JsonSyntaxException(e);
            }
        }
    }
}

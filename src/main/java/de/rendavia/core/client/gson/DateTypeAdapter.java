/*
 * Gson adapter that writes a Date as an ISO 8601 date-time string through Iso8601Helper and reads
 * such strings back, handling JSON null explicitly in both directions.
 */
package de.rendavia.core.client.gson;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import de.rendavia.common.Iso8601Helper;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

/**
 * Maps a Date to and from an ISO 8601 date-time string in UTC; JSON null maps to null both ways.
 */
public class DateTypeAdapter extends TypeAdapter<Date> {

    /**
     * Each adapter instance has its own helper, not the one shared by Iso8601.
     */
    private final Iso8601Helper mIso8601Helper = new Iso8601Helper();

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(mIso8601Helper.formatDateTime(value));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        // The null token must be consumed, or the reader would stay positioned on it.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            return mIso8601Helper.parseDateTime(in.nextString());
        } catch (ParseException e) {
            // A malformed date becomes a JsonSyntaxException, so Gson reports it like any other
            // bad JSON.
            throw new JsonSyntaxException(e);
        }
    }
}

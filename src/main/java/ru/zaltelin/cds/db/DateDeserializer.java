/*
 * Gson deserializer that turns a JSON string into a Date by trying a fixed list of patterns in
 * order. Each pattern is tried first with the UK locale and then with the US one, always read as
 * Moscow time. The first pattern that parses wins. If none does, a JsonParseException carries the
 * raw text.
 */
package ru.zaltelin.cds.db;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateDeserializer implements JsonDeserializer<Date> {
    /**
     * Order matters because parse accepts a matching prefix. A value with a time part must meet
     * "yyyy-MM-dd HH:mm:ss" before "yyyy-MM-dd", which would take only the date prefix and drop
     * the time.
     */
    private static final String[] DATE_FORMATS = new String[]{
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd",
            "MMM dd, yyyy hh:mm:ss a",
            "MMM dd, yyyy hh:mm:ss aa",
            "MMM dd, yyyy hh:mm:ss aaa",
            "MMM dd, yyyy h:mm:ss a",
            "MMM dd, yyyy h:mm:ss aa",
            "MMM dd, yyyy h:mm:ss aaa",
            "MMM dd, yyyy HH:mm:ss",
            "MMM d, yyyy HH:mm:ss",
            "MMM d, yyyy, h:mm:ss a",
    };

    @Override
    public Date deserialize(JsonElement jsonElement, Type typeOF, JsonDeserializationContext context) throws JsonParseException {
        for (String format : DATE_FORMATS) {
            SimpleDateFormat dateFormat;
            try {
                // A new formatter is built per attempt, so no SimpleDateFormat instance is shared
                // between calls. Month names and AM/PM text depend on locale, hence the second try
                // with Locale.US.
                dateFormat = new SimpleDateFormat(format, Locale.UK);
                dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));
                return dateFormat.parse(jsonElement.getAsString());
            } catch (ParseException ignored) {}
            try {
                dateFormat = new SimpleDateFormat(format, Locale.US);
                dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));
                return dateFormat.parse(jsonElement.getAsString());
            } catch (ParseException ignored) {}

        }
        throw new JsonParseException("Unparseable date: " + jsonElement.getAsString());
    }
}

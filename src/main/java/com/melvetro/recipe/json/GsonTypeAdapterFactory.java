/*
 * Makes Gson reading tolerant of bad input. For every type Gson asks about, the factory wraps the
 * adapter Gson would otherwise use and writes through it unchanged. If reading fails, it skips
 * what remains of the offending value and returns null instead of propagating the error. A failing
 * nested value can then become null without aborting its parent.
 */
package com.melvetro.recipe.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonTypeAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter passes over this factory, so the wrapper delegates to the next
        // matching adapter instead of wrapping itself again.
        final TypeAdapter delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {

            // Consumes the remaining tokens of a value that could not be parsed
            private void skipValue(JsonReader reader) throws IOException {
                // Skips one value at the current position, recursing into arrays and objects. A
                // pending END_ARRAY or END_OBJECT is consumed too, which closes a container the
                // failed delegate had already opened. When hasNext is false nothing is read.
                if (reader.hasNext()) {
                    JsonToken token = reader.peek();
                    if (token == JsonToken.STRING) {
                        reader.nextString();
                    } else if (token == JsonToken.BEGIN_ARRAY) {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            skipValue(reader);
                        }
                        reader.endArray();
                    } else if (token == JsonToken.BEGIN_OBJECT) {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            skipValue(reader);
                        }
                        reader.endObject();
                    } else if (token == JsonToken.END_ARRAY) {
                        reader.endArray();
                    } else if (token == JsonToken.END_OBJECT) {
                        reader.endObject();
                    } else if (token == JsonToken.NUMBER) {
                        // Numbers are taken as strings, so any numeric form is consumed with no
                        // range or format conversion.
                        reader.nextString();
                    } else if (token == JsonToken.BOOLEAN) {
                        reader.nextBoolean();
                    } else if (token == JsonToken.NAME) {
                        // After a property name its value is skipped as well, leaving the reader
                        // at the next name or at the object's end.
                        reader.nextName();
                        skipValue(reader);
                    } else if (token == JsonToken.NULL) {
                        reader.nextNull();
                    }
                }
            }

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                try {
                    return (T) delegate.read(in);
                } catch (Throwable e) {
                    skipValue(in);
                    return null;
                }
            }
        };
    }

}

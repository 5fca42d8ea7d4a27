/*
 * Holds one shared Gson with relaxed number and string handling, built by the first GsonManager
 * construction and kept in a static field. The number adapters take the token's text and convert
 * it themselves, so quoted and bare numbers both parse and bad text becomes -1; they write numbers
 * back as JSON strings. Strings read a JSON null as "{}", and fields typed exactly Map<String,
 * Object> go through GsonTypeAdapter. Callers reach the parser through getInstance().fromJson.
 */
package net.calronix.lazy.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

public class GsonManager {
    private static GsonManager instance;
    /**
     * Static, so it is built once; later constructions see it non-null and skip the builder.
     */
    private static Gson      gson;

    private GsonManager() {
        if (gson == null) {
            // 注册TypeAdapter
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Matches only the exact type Map<String, Object>, not HashMap or other
            // parameterizations.
            gsonBuilder.registerTypeAdapter(new TypeToken<Map<String, Object>>() {
            }.getType(), new GsonTypeAdapter());
            gsonBuilder.registerTypeAdapter(Integer.TYPE, new IntegerDefaultAdapter());
            gsonBuilder.registerTypeAdapter(Integer.class, new IntegerDefaultAdapter());
            gsonBuilder.registerTypeAdapter(Long.TYPE, new LongDefaultAdapter());
            gsonBuilder.registerTypeAdapter(Long.class, new LongDefaultAdapter());
            gsonBuilder.registerTypeAdapter(Float.TYPE, new FloatDefaultAdapter());
            gsonBuilder.registerTypeAdapter(Float.class, new FloatDefaultAdapter());
            gsonBuilder.registerTypeAdapter(Double.TYPE, new DoubleDefaultAdapter());
            gsonBuilder.registerTypeAdapter(Double.class, new DoubleDefaultAdapter());
            // Lenient accepts non-standard JSON such as unquoted names; complex map keys are
            // written as arrays of key-value pairs; null fields are written out; output is
            // indented; characters like < and & are not escaped.
            gsonBuilder.setLenient();
            gsonBuilder.enableComplexMapKeySerialization();
            gsonBuilder.serializeNulls();
            gsonBuilder.setPrettyPrinting();
            gsonBuilder.disableHtmlEscaping();
            // The factory answers only for String and returns null for other types, so Gson falls
            // back to its other adapters.
            gsonBuilder.registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory());
            gson = gsonBuilder.create();
        }
    }

    public static GsonManager getInstance() {
        // Every call takes the class lock, so creation happens at most once and the constructor
        // that builds the Gson runs on first use.
        synchronized (GsonManager.class) {
            if (instance == null) {
                synchronized (GsonManager.class) {
                    if (instance == null) instance = new GsonManager();
                }
            }
            return instance;
        }
    }


    public <T> T fromJson(String json, Class<T> classOfT) {
        // Any existing instance means gson is set, so through getInstance this always reaches
        // Gson.
        return gson != null ? gson.fromJson(json, classOfT) : null;
    }

    /**
     * The number adapters' null rule: a JSON null is consumed and read as null.
     */
    private static boolean skipNull(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() != JsonToken.NULL) {
            return false;
        }
        jsonReader.nextNull();
        return true;
    }

    public class DoubleDefaultAdapter extends TypeAdapter<Double> {

        @Override
        public void write(JsonWriter jsonWriter, Double aDouble) throws IOException {
            // String.valueOf turns the number into text, so 3.5 is written as the JSON string
            // "3.5", not a bare number.
            jsonWriter.value(String.valueOf(aDouble));
        }

        @Override
        public Double read(JsonReader jsonReader) throws IOException {
            // The value is read as a string, so a quoted number like "3.5" also parses. Text that
            // is not a number gives -1 instead of an exception, so -1 can't be told apart from a
            // real -1. A JSON null gives null, which leaves a primitive field at its default.
            Double d = 0D;
            if (skipNull(jsonReader)) {
                return null;
            }
            try {
                d = Double.valueOf(jsonReader.nextString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return (double) -1;
            }
            return d;
        }
    }

    public class FloatDefaultAdapter extends TypeAdapter<Float> {

        @Override
        public void write(JsonWriter jsonWriter, Float aFloat) throws IOException {
            jsonWriter.value(String.valueOf(aFloat));
        }

        @Override
        public Float read(JsonReader jsonReader) throws IOException {
            // Float.valueOf does not reject out-of-range text: "1e40" reads as Infinity rather
            // than -1.
            Float f = 0F;
            if (skipNull(jsonReader)) {
                return null;
            }
            try {
                f = Float.valueOf(jsonReader.nextString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return (float) -1;
            }
            return f;
        }
    }

    public class LongDefaultAdapter extends TypeAdapter<Long> {

        @Override
        public void write(JsonWriter jsonWriter, Long aLong) throws IOException {
            jsonWriter.value(String.valueOf(aLong));
        }

        @Override
        public Long read(JsonReader jsonReader) throws IOException {
            Long l = 0L;
            if (skipNull(jsonReader)) {
                return null;
            }
            try {
                // Long.valueOf takes integers only, so "1.0" or "9223372036854775808" gives -1.
                l = Long.valueOf(jsonReader.nextString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return (long) -1;
            }
            return l;
        }
    }

    public class IntegerDefaultAdapter extends TypeAdapter<Integer> {

        @Override
        public void write(JsonWriter jsonWriter, Integer anInt) throws IOException {
            jsonWriter.value(String.valueOf(anInt));
        }

        @Override
        public Integer read(JsonReader jsonReader) throws IOException {
            Integer i = 0;
            if (skipNull(jsonReader)) {
                return null;
            }
            try {
                // Integer.valueOf rejects "3.5" and "2147483648" alike, giving -1. A boolean,
                // array or object token is not caught here: nextString throws
                // IllegalStateException and the parse fails.
                i = Integer.valueOf(jsonReader.nextString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return -1;
            }
            return i;
        }
    }


    // null string to "{}"
    public static  class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // getRawType strips generics, so this covers every String-typed field and element.
            Class<T> rawType = (Class<T>) type.getRawType();
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringAdapter();
        }
    }

    public static class StringAdapter extends TypeAdapter<String> {
        public StringAdapter() {
        }

        @Override
        public String read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                // The null token must be consumed before returning; the value then reads as the
                // two-character text rather than null.
                return "{}";
            }
            // nextString also accepts number tokens, so 12 reads as "12".
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // Writing keeps nulls as JSON null, and with serializeNulls they appear in the output.
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }
}

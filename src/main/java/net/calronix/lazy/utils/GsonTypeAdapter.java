/*
 * Reads any JSON value into plain Java objects by recursing on the next token: arrays become
 * ArrayLists, objects HashMaps, and scalars Strings, Doubles, Booleans or null.
 */
package net.calronix.lazy.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonTypeAdapter extends TypeAdapter<Object> {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();

                while (in.hasNext()) {
                    list.add(read(in));
                }

                in.endArray();
                return list;
            case BEGIN_OBJECT:
                // HashMap keeps no key order, and a repeated name keeps its last value.
                Map<String, Object> map = new HashMap<>();
                in.beginObject();

                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }

                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                // Every number becomes a Double, so 7 reads as 7.0, and integers beyond 2^53 lose
                // precision.
                double dbNum = in.nextDouble();

                // 数字超过long的最大值，返回浮点类型
                if (dbNum > Long.MAX_VALUE) {
                    return dbNum;
                }

                return dbNum;
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                // Reached only when read starts on an end token or the end of the document, since
                // the loops above stop at hasNext and consume names themselves.
                throw new IllegalStateException();
        }
    }

}

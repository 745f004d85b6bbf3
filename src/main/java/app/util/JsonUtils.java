/*
 * Converts between JSON text and objects through one shared Gson instance. fromJsonList passes a
 * ListType that describes a List of the given class, so Gson decodes each element as that class.
 * toJson turns a null object into JSON null.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonNull;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class JsonUtils {

    private static Gson gson = new Gson();

    public static Object fromJson(String jsonString, Class<?> cls) {
        return gson.fromJson(jsonString, (Type) cls);
    }

    public static Object fromJsonType(String jsonString, java.lang.reflect.Type type) {
        return gson.fromJson(jsonString, type);
    }

    public static List fromJsonList(String jsonString, Class<?> cls) {
        return (List) gson.fromJson(jsonString, new ListType(cls));
    }

    public static String toJson(Object object) {

        if (object == null) {
            return gson.toJson(JsonNull.INSTANCE);
        }

        return gson.toJson(object);
    }

    /**
     * A minimal ParameterizedType for a List of elementType: the raw type is List, there is one
     * type argument, and there is no owner type because List is top-level.
     */
    static class ListType implements ParameterizedType {

        private Class elementType;

        public ListType(Class elementType) {
            this.elementType = elementType;
        }

        @Override
        public java.lang.reflect.Type[] getActualTypeArguments() {
            return new java.lang.reflect.Type[] { this.elementType };
        }

        @Override
        public java.lang.reflect.Type getOwnerType() {
            return null;
        }

        @Override
        public java.lang.reflect.Type getRawType() {
            return List.class;
        }
    }
}

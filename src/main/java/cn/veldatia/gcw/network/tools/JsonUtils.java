/*
 * Wraps one shared Gson instance; both fromJson forms print any parse exception and return null,
 * so null means either bad input or a JSON null.
 */
package cn.veldatia.gcw.network.tools;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private static Gson gson = new Gson();

    public static<T> T fromJson(String json, Class<T> clazz) {
        T object = null;
        try {
            object = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static<T> T fromJson(String json, Type type) {
        T object = null;
        try {
            object = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}

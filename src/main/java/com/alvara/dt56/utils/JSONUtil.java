package com.alvara.dt56.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class JSONUtil {

    /**
     * Parses a JSON array text into a mutable list of clazz. Null or "null" text gives an empty
     * list.
     */
    public static <T> List<T> toBeans(String jsonArray, Class<T> clazz) {
        List<T> list = new Gson().fromJson(jsonArray, TypeToken.getParameterized(ArrayList.class, clazz).getType());
        return list != null ? list : new ArrayList<T>();
    }
}

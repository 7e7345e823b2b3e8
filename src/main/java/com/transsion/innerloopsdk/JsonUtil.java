/*
 * Lazily created shared Gson holder. toJson turns any serialisation error into an empty string
 * after printing it.
 */
package com.transsion.innerloopsdk;

import com.google.gson.Gson;

public class JsonUtil {
    public static JsonUtil instance;
    public Gson gson = new Gson();
    public JsonUtil() {
    }

    public static JsonUtil getInstance() {
        if (instance == null) {
            instance = new JsonUtil();
        }
        return instance;
    }

    public String toJson(Object object) {
        try {
            return this.gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}

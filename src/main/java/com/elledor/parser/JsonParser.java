/*
 * Turns a JSON string into an instance of the given class with a default Gson instance, and
 * returns null when parsing throws.
 */
package com.elledor.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonParser {
    public Object serializeParser(String jsonString, Class className, Object serializeName) {
        try {
            Gson gson = new GsonBuilder().create();
            return gson.fromJson(jsonString, className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

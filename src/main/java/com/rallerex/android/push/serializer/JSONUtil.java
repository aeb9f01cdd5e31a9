/*
 * Turns objects into JSON text by reading their declared fields through reflection. It also parses
 * JSON text into a JSONObject, or into a list of Endpoint values read from the host, available,
 * port and weight keys. parseEndpoints accepts either an array or a single object and sends each
 * element through parseEndpoint.
 */
package com.rallerex.android.push.serializer;

import com.rallerex.android.push.Endpoint;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONUtil {
    /**
     * Returns null for a null model.
     */
    public static String toJSONString(Object model) {
        if (model == null) {
            return null;
        }
        try {
            // A String is returned as-is, not quoted, so it is taken to be JSON already.
            if (model instanceof String) {
                return (String) model;
            }
            if (model instanceof JSONObject) {
                return model.toString();
            }
            JSONObject json = new JSONObject();
            Class<?> clazz = model.getClass();
            Field[] fields = clazz.getDeclaredFields();
            // Only fields declared on the model's own class are read, not inherited ones, and
            // null-valued fields are left out; any reflection or JSON failure comes out as
            // IllegalArgumentException.
            for (Field field : fields) {
                field.setAccessible(true);
                Object val = field.get(model);
                if (val != null) {
                    json.put(field.getName(), val);
                }
            }
            return json.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns null for null, blank or malformed input, or when the top-level value is neither an
     * array nor an object.
     */
    public static ArrayList<Endpoint> parseEndpoints(String content) {
        if (content == null) {
            return null;
        }
        content = content.trim();
        if (content.isEmpty()) {
            return null;
        }
        try {
            Object json = new JSONTokener(content).nextValue();
            if (json instanceof JSONArray) {
                JSONArray ja = (JSONArray) json;
                // Array elements pass through a HashSet, so duplicates merge only as far as
                // Endpoint equality allows, and the list order need not follow the array order.
                Set<Endpoint> endpointSet = new HashSet<Endpoint>(ja.length());
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jItem = ja.getJSONObject(i);
                    endpointSet.add(parseEndpoint(jItem));
                }
                return new ArrayList<Endpoint>(endpointSet);
            } else if (json instanceof JSONObject) {
                Endpoint[] endpoints = new Endpoint[] { parseEndpoint((JSONObject) json) };
                return new ArrayList<Endpoint>(Arrays.asList(endpoints));
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Null or blank input gives null, and invalid JSON becomes IllegalArgumentException.
     */
    public static JSONObject parse(String content) {
        if (content == null) {
            return null;
        }
        content = content.trim();
        if (content.isEmpty()) {
            return null;
        }
        try {
            return (JSONObject) new JSONTokener(content).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * All four keys are required: a missing or mistyped value throws JSONException, which
     * parseEndpoints turns into a null result.
     */
    public static Endpoint parseEndpoint(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        Endpoint endpoint = new Endpoint();
        endpoint.setHost(json.getString("host"));
        endpoint.setAvailable(json.getBoolean("available"));
        endpoint.setPort(json.getInt("port"));
        endpoint.setWeight(json.getInt("weight"));
        return endpoint;
    }

}

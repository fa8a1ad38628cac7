/*
 * Converts between JSON objects and Android Bundles, recursing into nested objects in both
 * directions. Only integer, double, string and nested-object values are carried over, other value
 * types are left out, and a JSON array aborts the conversion with an exception.
 */
package com.welbelor.muorigin.sdk;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MocaaJSONUtils
{
    private MocaaJSONUtils()
    {
        /* no-op */
    }

    /**
     * @param jsonObject
     *            JSONObject
     * @return Bundle ( key-value pair )
     */
    public static Bundle convertBundle(JSONObject jsonObject) throws JSONException
    {
        Bundle params = new Bundle();

        Iterator<?> itr = jsonObject.keys();
        while (itr.hasNext())
        {

            String key = (String) itr.next();
            Object object = jsonObject.get(key);
            // The type is tested on the raw value, so {"a":1,"b":2.5} gives an int a and a double
            // b, while true, a long-sized number or null falls through every branch and is
            // dropped.
            if (object instanceof Integer)
            {
                params.putInt(key, jsonObject.getInt(key));
            }
            else if (object instanceof Double)
            {
                params.putDouble(key, jsonObject.getDouble(key));
            }
            else if (object instanceof String)
            {
                params.putString(key, jsonObject.getString(key));
            }
            else if (object instanceof JSONObject)
            {
                params.putBundle(key, convertBundle(jsonObject.getJSONObject(key)));
            }
            else if (object instanceof JSONArray)
            {
                // Throwing here abandons the whole conversion, including the keys already copied.
                throw new RuntimeException("Not support JSONArray!");
            }

        }

        return params;
    }

    /**
     * @param json
     *            String Format
     * @return Bundle ( key-value pair )
     */
    public static Bundle convertBundleWithJsontext(String json)
    {
        try
        {
            // Parse and conversion errors both arrive as JSONException and are rethrown unchecked,
            // so callers need no try block.
            return convertBundle(new JSONObject(json));
        }
        catch (JSONException e)
        {
            throw new RuntimeException("convertBundleWithJsontext - Error");
        }
    }

    /**
     * @param params
     *            Bundle
     * @return JSONObject
     */
    public static JSONObject convertJSON(Bundle params) throws JSONException
    {
        JSONObject json = new JSONObject();

        // This mirrors convertBundle: ints, doubles, strings and nested Bundles are copied, and
        // other Bundle value types such as longs or booleans are skipped.
        for (String key : params.keySet())
        {
            Object object = params.get(key);
            if (object instanceof Integer)
            {
                json.put(key, object);
            }
            else if (object instanceof Double)
            {
                json.put(key, object);
            }
            else if (object instanceof String)
            {
                json.put(key, object);
            }
            else if (object instanceof Bundle)
            {
                json.put(key, convertJSON(params.getBundle(key)));
            }
        }

        return json;
    }


}

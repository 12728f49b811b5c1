/*
 * Stand-in for the push SDK's message (obfuscated as com.umeng.message.a.a_2): built from the
 * message JSON the service receives; i is its display type ("display_type"), z its extra
 * key/values ("extra").
 */
package com.umeng.message.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class a_2 {
    public String i;
    public Map<String, String> z = new HashMap<>();

    public a_2(JSONObject json) throws JSONException {
        i = json.getString("display_type");
        JSONObject extra = json.optJSONObject("extra");
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                z.put(key, extra.getString(key));
            }
        }
    }
}

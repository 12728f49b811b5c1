/*
 * Stand-in for the feedback SDK's reply (obfuscated as com.umeng.fb.e.k): k is its content, n its
 * type ("user_reply" or "dev_reply").
 */
package com.umeng.fb.e;

import org.json.JSONException;
import org.json.JSONObject;

public class k {
    public String k;
    public String l;
    public String n;
    public long o;
    public String p;
    public float q;
    /** true once the reply is with the service; only a user's new reply (a_2.a(String)) starts unsent */
    boolean sent = true;

    public k(String content, String id, String type, long time, String contentType, float duration) {
        this.k = content;
        this.l = id;
        this.n = type;
        this.o = time;
        this.p = contentType;
        this.q = duration;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("content", k).put("id", l).put("type", n).put("time", o)
                .put("content_type", p).put("duration", (double) q).put("sent", sent);
    }

    static k fromJson(JSONObject json) {
        k reply = new k(json.optString("content"), json.optString("id"), json.optString("type"),
                json.optLong("time"), json.optString("content_type"), (float) json.optDouble("duration", -1));
        reply.sent = json.optBoolean("sent", true);
        return reply;
    }
}

/*
 * Stand-in for the stream resolver client's result (com.qihoo.xstmcrack.XstmInfo), an outside
 * library no registry serves: the stream description the resolver returned for one page.
 */
package com.qihoo.xstmcrack;

import org.json.JSONException;
import org.json.JSONObject;

public class XstmInfo {
    /** The stream description (JSON: duration, title, bytes, header, videos). */
    public String xstm;
    /** A video id, when the resolver names one instead of a stream. */
    public String vid;

    public String toJSONSring() {
        JSONObject o = new JSONObject();
        try {
            o.put("xstm", xstm);
            o.put("vid", vid);
        } catch (JSONException e) {
            // both values are strings or null
        }
        return o.toString();
    }
}

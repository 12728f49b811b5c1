/*
 * Gson model of an operation reply: a boolean outcome in res and raw params.
 */
package cn.veldatia.gcw.network.business.model;

import com.google.gson.JsonArray;

public class OptItem {
    public boolean res;
    public JsonArray params;
}

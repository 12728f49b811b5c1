/*
 * Gson model of an unpaged reply: items in res, with params kept as raw JSON.
 */
package cn.veldatia.gcw.network.business.model;

import com.google.gson.JsonArray;

import java.util.List;

public class SinglePageList<T> {
    public List<T> res;
    public JsonArray params;
}
